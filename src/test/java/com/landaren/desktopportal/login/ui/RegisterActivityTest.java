/*
 * Registers a new phone on the register screen, logs out, then logs in again by code and checks
 * that the same user id comes back. A second test checks that mismatched passwords stop the form
 * before any request is sent. It reuses the login tests' helpers for typing, waiting and code
 * login. It runs against its own StubServer started once for the class, and each test begins
 * logged out.
 */
package com.landaren.desktopportal.login.ui;

import static com.landaren.desktopportal.login.ui.LoginActivityTest.await;
import static com.landaren.desktopportal.login.ui.LoginActivityTest.codeLogin;
import static com.landaren.desktopportal.login.ui.LoginActivityTest.idle;
import static com.landaren.desktopportal.login.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landaren.desktopportal.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.login.AccountManager;
import stubserver.StubServer;

/** Register on the register screen, log out, log in again with the new account; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Static so the static fill helper can read the code the server issued.
     */
    static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
    }

    @Before
    public void loggedOut() {
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void registerLogoutAndLoginWithTheNewAccount() throws Exception {
        // A phone unlike the login tests' seed, so registering creates an account of its own.
        String phone = "13900000002";
        RegisterActivity r = fill(phone, "secret123", "secret123");
        r.findViewById(R.id.register_btn).performClick();
        await(r::isFinishing);
        String uid = AccountManager.INSTANCE.getUserId();
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        // 100001 is the seed phone's id, so a different id shows a new account was made.
        assertNotEquals("100001", uid);

        AccountManager.INSTANCE.logout();
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // After logout both the user id and the ltoken read as empty strings.
        assertEquals("", AccountManager.INSTANCE.getUserId());
        assertEquals("", AccountManager.INSTANCE.getLToken());

        codeLogin(server, phone);
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        // Logging in by code with the registered phone returns the id given at registration.
        assertEquals(uid, AccountManager.INSTANCE.getUserId());
    }

    @Test
    public void passwordsThatDifferAreNotSent() throws Exception {
        // The two passwords differ only in their last character, and the phone is unused by the
        // other test.
        RegisterActivity r = fill("13900000003", "secret123", "secret124");
        // Counted after fill so that only the register click is measured; fill asks for its code
        // through a different request.
        int registers = server.counter("path", "Api/regist_by_mobile");
        r.findViewById(R.id.register_btn).performClick();
        idle(500);
        // The mismatch tip is shown in the register error view, and the unchanged count shows
        // nothing was sent.
        assertEquals(r.getString(R.string.register_pwd2_tips), ((TextView) r.findViewById(R.id.register_err_tv)).getText().toString());
        assertEquals(registers, server.counter("path", "Api/regist_by_mobile"));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    /** Phone, agreement, a code asked through the captcha, both passwords. */
    private static RegisterActivity fill(String phone, String pwd, String pwd2) throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.register_phone_letl, phone);
        r.findViewById(R.id.registerProtocolCheckBox).performClick();
        // The countdown button inside the code field asks the server for a code for the typed
        // phone.
        r.findViewById(R.id.register_code_letl).findViewById(R.id.login_code_count_down).performClick();
        // Waits for the server to hold the code, since the request runs off the main thread.
        await(() -> server.captchaFor(phone) != null);
        type(r, R.id.register_code_letl, server.captchaFor(phone));
        type(r, R.id.register_pwd_letl, pwd);
        type(r, R.id.register_pwd2_letl, pwd2);
        return r;
    }
}
