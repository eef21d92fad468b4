package com.landaren.desktopportal.config;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landaren.desktopportal.bean.VideoVolumeType;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.bean.WallpaperSharpnessBean;
import com.landaren.desktopportal.bean.WallpaperVideoBean;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: wallpaper beans as the app builds them from a list answer (which is sealed here), for the
 * stand-in server's resource files, and the group data a list page keeps them in.
 */
public final class Listed {
    /**
     * Relative to the directory the tests run in; the server serves these files under res/.
     */
    public static final File RES = new File("stubs/server/data/res");

    private Listed() {}

    /** A one-clip 720P wallpaper whose clip is the server file res/{name}, as the list answer describes it. */
    public static WallpaperBean bean(String vid, String format, String base, String name) throws Exception {
        File file = new File(RES, name);
        // The signature is the file's MD5 in hex, which the downloader checks.
        String sign = new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))).toString(16);
        while (sign.length() < 32) sign = "0" + sign;
        List<WallpaperVideoBean> videos = new ArrayList<>();
        // The URL is base + "res/" + name, so base must end with a slash.
        videos.add(new WallpaperVideoBean(vid, base + "res/" + name, "", file.length(), sign, "720P", null, "mp4"));
        return new WallpaperBean(vid, Collections.singletonList(new LangName("en-us", vid)), false, "", null,
                format, "scenery", null, VideoVolumeType.VideoTypeSilent,
                Collections.singletonList(new WallpaperSharpnessBean("720P", file.length(), videos)), null, null, null,
                null, "default", null, null, true, null, "#1E5AC8");
    }

    /** Keeps the beans in one group of the app's group data, as the list page does after loading. */
    public static void group(Context context, WallpaperBean... beans) {
        // The group id "scenery" matches the bean's category and the group WallpaperDataCache is
        // built on.
        WallpaperGroupBean group = new WallpaperGroupBean("scenery", Collections.singletonList(new LangName("en-us", "Scenery")),
                false, true, false, null, Arrays.asList(beans), null);
        // With no beans, the group is stored empty.
        ResourceConfig.INSTANCE.saveResourceData(context, Collections.singletonList(group), null);
    }

    /** Puts the clip and the wallpaper's info where a finished download leaves them. */
    public static void downloaded(Context context, WallpaperBean bean, String name) throws Exception {
        // Same layout as a finished download: files/{id}/720P/{id}/{name}.
        File dir = new File(context.getFilesDir(), bean.getId() + "/720P/" + bean.getId());
        dir.mkdirs();
        // REPLACE_EXISTING lets a test call this twice without failing.
        Files.copy(new File(RES, name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ResourceConfig.INSTANCE.saveSingleWallpaperInfo(context, bean);
    }

    /** Runs the main looper while background threads work, until done holds (or fails after ~20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 20 ms sleep plus 20 ms of looper time, about 20 s of wall time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Checked once more so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
