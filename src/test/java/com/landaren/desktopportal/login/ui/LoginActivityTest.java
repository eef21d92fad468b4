/*
 * Drives the login screen under Robolectric against a StubServer started once for the class, and
 * each test begins logged out. The helpers type into the screen's composite input views and click
 * its buttons. They then pump the main looper in wall-clock time until a condition holds, because
 * server calls finish off the main thread. codeLogin is shared with the register tests: it asks
 * the server for a code, reads the code the server issued for that phone, and submits it. Results
 * are observed through server request counters, the account manager's state, toasts and error
 * views.
 */
package com.landaren.desktopportal.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.ui.MiHoYoWebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.login.AccountManager;
import app.ui.event.IndexEvent;
import app.util2.EventBus;
import app.util2.SpHelper;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

/** The login screen against the stand-in server: code login, password login, the form's checks, logout clearing the web cookies. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Phone used for the known account; code login with it yields user id 100001 below.
     */
    static final String SEED = "13800000001";
    /**
     * Static so that the static codeLogin helper can read the issued codes, and tests can read the
     * request counters.
     */
    static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
    }

    /**
     * The account manager is a shared singleton, so a login left over from one test would
     * otherwise make the next test start logged in.
     */
    @Before
    public void loggedOut() {
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void codeLoginStoresAccountAndSendsLoginEvent() throws Exception {
        List<IndexEvent> events = new ArrayList<>();
        // Subscribed before logging in so the event sent on success is caught, and disposed right
        // after so later events do not land in this list.
        Disposable d = EventBus.toObservable(IndexEvent.class).subscribe(events::add);
        LoginActivity a = codeLogin(server, SEED);
        d.dispose();
        assertTrue(a.isFinishing());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("100001", AccountManager.INSTANCE.getUserId());
        assertFalse(AccountManager.INSTANCE.getLToken().isEmpty());
        // Exactly one event with index 1 is required; no event, or a second one, fails.
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).index);
    }

    @Test
    public void logoutClearsTheLoginCookiesTheWebPageGot() throws Exception {
        // The web page reads the login preferences anew; SpHelper may still hold an earlier test's.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpHelper.class, "cache")).clear();
        codeLogin(server, SEED);
        String ltoken = AccountManager.INSTANCE.getLToken();
        Intent web = new Intent(RuntimeEnvironment.getApplication(), MiHoYoWebActivity.class)
                .putExtra("activity_web_view_url", "https://portal.example/");
        Robolectric.buildActivity(MiHoYoWebActivity.class, web).setup();
        // Each of the three domains must carry the token as an ltoken cookie once the web page has
        // opened, and none may still hold it after logout.
        String[] domains = {".portal-alt.example", ".portal.example", ".portal-global.example"};
        for (String d : domains) assertTrue(d, CookieManager.getInstance().getCookie(d).contains("ltoken=" + ltoken));
        AccountManager.INSTANCE.logout();
        // The check is on the bare token rather than "ltoken=" plus token, so the value left under
        // any cookie name still fails.
        for (String d : domains) assertFalse(d, CookieManager.getInstance().getCookie(d).contains(ltoken));
    }

    @Test
    public void wrongPasswordShowsTheCodesMessage() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The type toggle switches the form from its first mode, code login, to account and
        // password.
        a.findViewById(R.id.login_type_tv).performClick();
        type(a, R.id.login_user_name_letl, SEED);
        type(a, R.id.login_user_pwd_letl, "not-the-password");
        // The agreement is ticked so that it is not what stops the login. The request count below
        // must be exactly 1.
        a.findViewById(R.id.userProtocolCheckBox).performClick();
        a.findViewById(R.id.login_btn).performClick();
        String expected = a.getString(R.string.login_error_202);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // One password-login request reached the server, so the toast follows a sent request
        // rather than a form check.
        assertEquals(1, server.counter("path", "Api/login_by_password"));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void formChecksSendNothing() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Counters are read before any click because the server is shared across the class's
        // tests. Only an increase would count as a request.
        int mmts = server.counter("path", "Api/create_mmt"), logins = server.counter("path", "Api/login_by_mobilecaptcha");
        // phone and code: a phone in the wrong format shows the tip
        type(a, R.id.login_user_name_letl, "12345");
        type(a, R.id.login_user_pwd_letl, "123456");
        a.findViewById(R.id.userProtocolCheckBox).performClick();
        a.findViewById(R.id.login_btn).performClick();
        // The phone "12345" fails the format check, and its tip text goes into the phone error
        // view.
        assertEquals(a.getString(R.string.login_phone_tips), ((android.widget.TextView) a.findViewById(R.id.login_phone_err_tv)).getText().toString());
        // account and password: an empty password keeps the button from doing anything
        a.findViewById(R.id.login_type_tv).performClick();
        type(a, R.id.login_user_name_letl, SEED);
        Thread.sleep(600); // past the button's click throttle
        a.findViewById(R.id.login_btn).performClick();
        // Pumps for 500 ms so any request or tip the click started would show up before the
        // checks.
        idle(500);
        // The phone tip from the first mode is no longer shown after the switch and the second
        // click.
        assertEquals(View.GONE, a.findViewById(R.id.login_phone_err_tv).getVisibility());
        // Neither the code-login request nor create_mmt was sent during the whole test.
        assertEquals(logins, server.counter("path", "Api/login_by_mobilecaptcha"));
        assertEquals(mmts, server.counter("path", "Api/create_mmt"));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    /** Logs in on the login screen's first mode: the phone, the code it asks the server for, the agreement. */
    static LoginActivity codeLogin(StubServer server, String phone) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_user_name_letl, phone);
        a.findViewById(R.id.userProtocolCheckBox).performClick();
        // The countdown button sits inside the code field's view. Clicking it asks the server for
        // a code for the typed phone.
        a.findViewById(R.id.login_user_pwd_letl).findViewById(R.id.login_code_count_down).performClick();
        // Waits until the server holds a code for this phone, because the request runs off the
        // main thread.
        await(() -> server.captchaFor(phone) != null);
        type(a, R.id.login_user_pwd_letl, server.captchaFor(phone));
        a.findViewById(R.id.login_btn).performClick();
        // The activity finishes on a successful login, so callers can rely on the account being
        // stored once this returns.
        await(a::isFinishing);
        return a;
    }

    /**
     * Each field is a composite view, and the text goes into its inner view with id login_code_et;
     * this holds for every field typed into here.
     */
    static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field).findViewById(R.id.login_code_et)).setText(text);
    }

    /**
     * Idles the main looper every 20 ms for the given span of wall-clock time; for example, 500
     * gives about 25 rounds.
     */
    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Returns as soon as done holds and gives up after 30 s. The assert then fails if done is
        // still false.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) idle(20);
        assertTrue(done.getAsBoolean());
    }
}
