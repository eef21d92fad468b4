/*
 * Exercises the upgrade flow against a StubServer started once for the whole class. It covers the
 * SettingActivity update row, UpgradeDialog's download, md5 check and install intent, and
 * UpgradeManager's show limits. Tests share a waitFor helper that polls while idling the main
 * looper. The show limits are read from SharedPreferences entries whose keys end in the strategy
 * id 7.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.landaren.desktopportal.R;
import com.landaren.desktopportal.ui.setting.SettingActivity;
import com.landaren.desktopportal.upgrade.ui.UpgradeDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.SpHelper;
import stubserver.StubServer;

/**
 * The upgrade check against the stand-in server (release 2.3.0.0, strategy 7, dialog_num 3, period 1 day):
 * the settings "update" row shows the dialog for a newer release and only a toast otherwise, the dialog
 * downloads and installs the package after its md5 check, and the count/period limits hold.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private static StubServer server;
    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        server = new StubServer();
        base = server.start(0);
        // The host property is set once here, before any test builds an activity.
        System.setProperty(StubServer.HOST_PROPERTY, base);
    }

    @After
    public void installedVersionFromPackage() {
        // Clears the version name set by latestVersionShowsOnlyTheToast so it does not carry into
        // the next test.
        DeviceUtils.INSTANCE.setVersionName("");
    }

    /**
     * Polls at most 250 times, each round sleeping 20 ms and idling the main looper 20 ms, so
     * about 5 s of sleeping in all; it returns quietly on timeout and leaves the caller's next
     * assertion to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static SettingActivity settings() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling once lets work posted during setup run before the test looks at the screen.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static View updateDot(Activity a) {
        return a.findViewById(R.id.updateLayout).findViewById(R.id.newDotView);
    }

    private static File apk(String name) {
        // Download location in the external cache's soda_download folder; tests check both the
        // finished name and its .tmp name.
        return new File(AppUtils.getExternalCachePath(), "soda_download/" + name);
    }

    /** A package installer the install intent can resolve to. */
    private static void installer(Activity a) throws Exception {
        ComponentName installer = new ComponentName("android", "Installer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // The MIME type in this filter must match the type asserted on the install intent for the
        // intent to resolve.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @Test
    public void updateRowShowsTheDialogForANewerRelease() throws Exception {
        SettingActivity a = settings();
        // The dot is awaited before the click so the check started by the screen has had time to
        // run.
        waitFor(() -> updateDot(a).getVisibility() == View.VISIBLE);
        assertEquals("settings marks the update row", View.VISIBLE, updateDot(a).getVisibility());

        a.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("新版本 2.3.0 可以下载了", ((TextView) d.findViewById(R.id.messageTv)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.titleTipsTv)).getText().toString().endsWith("V2.3.0.0"));
        // The strategy report arrives asynchronously, so the test waits for one containing
        // StrategyStepRelease before checking that it carries strategy_id 7.
        waitFor(() -> server.received("strategy").stream().anyMatch(e -> e.toString().contains("StrategyStepRelease")));
        JsonElement release = server.received("strategy").stream()
                .filter(e -> e.toString().contains("StrategyStepRelease")).findFirst().orElseThrow(AssertionError::new);
        assertEquals(7, release.getAsJsonObject().get("strategy_id").getAsInt());
    }

    @Test
    public void latestVersionShowsOnlyTheToast() throws Exception {
        // With the version name equal to the server's release, the row click only shows the isnew
        // toast: no dialog appears and the dot stays hidden.
        DeviceUtils.INSTANCE.setVersionName("2.3.0.0");
        SettingActivity a = settings();
        a.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.upgrade_dialog_isnew), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, updateDot(a).getVisibility());
    }

    @Test
    public void dialogDownloadsChecksAndInstallsThePackage() throws Exception {
        SettingActivity a = settings();
        installer(a);
        a.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.hPositiveTv).performClick();
        // Once the finished file exists, the started install intent must use the file provider
        // authority, the .tmp file must be gone, and the bytes must equal the server's copy under
        // stubs/server/data/res.
        waitFor(() -> apk("app.apk").exists());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.landaren.desktopportal.fileProvider", install.getData().getAuthority());
        assertFalse(apk("app.apk.tmp").exists());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/res/app.apk").toPath()),
                Files.readAllBytes(apk("app.apk").toPath())));
    }

    @Test
    public void packageFailingTheMd5CheckIsDeletedNotInstalled() throws Exception {
        SettingActivity a = settings();
        installer(a);
        // The dialog is built directly so the md5 argument can be chosen; the assertions expect
        // the tips3 toast, neither file left behind and no started activity.
        new UpgradeDialog(a, "c", base + "res/app.apk", 1, 0, 7, "2.3.0.0", "00000000000000000000000000000000").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.hPositiveTv).performClick();
        waitFor(() -> a.getString(R.string.upgrade_dialog_tips3).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.upgrade_dialog_tips3), ShadowToast.getTextOfLatestToast());
        assertFalse(apk("app.apk.tmp").exists());
        assertFalse(apk("app.apk").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedDownloadBringsTheForcedDialogsButtonBack() throws Exception {
        SettingActivity a = settings();
        // res/missing.apk is not expected on the server, so the download fails; this dialog's
        // controls are vPositiveTv and vActionLl rather than the hPositiveTv used above.
        new UpgradeDialog(a, "c", base + "res/missing.apk", 1, 2, 7, "2.3.0.0", "").show();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.vPositiveTv).performClick();
        // Right after the click the progress layout is shown; after the failure the action row is
        // visible again and progress is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.progressLayout).getVisibility());
        waitFor(() -> d.findViewById(R.id.vActionLl).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.vActionLl).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.progressLayout).getVisibility());
    }

    /**
     * Runs a check with enforce set to true.
     */
    private boolean checkShows(Activity a, int count, long lastShown) throws Exception {
        return checkShows(a, count, lastShown, true);
    }

    /**
     * Seeds the strategy-7 count and last-shown time, removes the has-update key, runs one check
     * and reports whether a dialog appeared. The key is removed so its reappearance signals that
     * this check has finished. ShadowDialog.reset keeps a dialog from an earlier check from being
     * counted.
     */
    private boolean checkShows(Activity a, int count, long lastShown, boolean enforce) throws Exception {
        SharedPreferences sp = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_DEFAULT, a);
        sp.edit().putInt("upgrade_dialog_count_key7", count).putLong("upgrade_dialog_show_time_key7", lastShown)
                .remove(UpgradeManager.INSTANCE.getHasUpdateKey()).commit();
        ShadowDialog.reset();
        UpgradeManager.INSTANCE.checkUpgradeWithFlags(a, false, false, enforce);
        waitFor(() -> sp.contains(UpgradeManager.INSTANCE.getHasUpdateKey()));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog() != null;
    }

    @Test
    public void dialogKeepsToItsCountAndPeriod() throws Exception {
        SettingActivity a = settings();
        long day = 24L * 60 * 60 * 1000;
        // With a one-day period, count 3 blocks the dialog, and count 2 last shown half a day ago
        // is still inside the period. Count 2 shown two days ago passes, after which the count is
        // 3 and the show time lies within the last day.
        assertFalse("shown dialog_num times already", checkShows(a, 3, 0));
        assertFalse("shown within the period", checkShows(a, 2, System.currentTimeMillis() - day / 2));
        assertTrue(checkShows(a, 2, System.currentTimeMillis() - 2 * day));
        SharedPreferences sp = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_DEFAULT, a);
        assertEquals(3, sp.getInt("upgrade_dialog_count_key7", 0));
        assertTrue(sp.getLong("upgrade_dialog_show_time_key7", 0) > System.currentTimeMillis() - day);
    }

    @Test
    public void dismissedDialogIsOfferedAgainByALaterCheck() throws Exception {
        SettingActivity a = settings();
        assertTrue(checkShows(a, 0, 0));
        // Dismissing with the negative button must not stop a later check, run with enforce false,
        // from showing the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.hNegativeTv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(checkShows(a, 0, 0, false));
    }

    @Test
    public void md5CheckNeedsTheFileAndAMatchingDigest() throws Exception {
        File f = File.createTempFile("pkg", ".apk");
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));
        // The first digest is expected to match the three bytes written; changing its last hex
        // digit, a blank digest or a missing file each give false.
        assertTrue(UpgradeManager.INSTANCE.checkFileMd5(f.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(UpgradeManager.INSTANCE.checkFileMd5(f.getPath(), "900150983cd24fb0d6963f7d28e17f73"));
        assertFalse(UpgradeManager.INSTANCE.checkFileMd5(f.getPath(), " "));
        assertFalse(UpgradeManager.INSTANCE.checkFileMd5(f.getPath() + ".gone", "900150983cd24fb0d6963f7d28e17f72"));
    }
}
