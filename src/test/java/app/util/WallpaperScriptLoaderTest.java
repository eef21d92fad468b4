/*
 * Checks that WallpaperScriptLoader.prepareWallpaperScript rebuilds the engine's script files when
 * they are missing. It saves a script config, places the script's zip in the local script folder,
 * and expects the zip's entry to be unpacked as the script file and a triple list file to be
 * written.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.player.bridge.PlaylistFiles;

import com.landaren.desktopportal.bean.WallpaperScript;
import com.landaren.desktopportal.bean.WallpaperScriptConfig;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.WallpaperConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Applying a wallpaper first prepares the script files the engine reads from the downloaded script zip. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScriptLoaderTest {
    @Test
    public void missingScriptFilesAreUnpackedFromTheDownloadedZip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WallpaperConfig config = ConfigManager.INSTANCE.getWallpaperConfig(app);
        // The same map serves as the config's triples and the script's, so the triple list written
        // later comes from this value.
        Object triples = Collections.singletonMap("idle", "loop");
        WallpaperScript script = new WallpaperScript("default", Collections.emptyList(), Collections.emptyList(), triples,
                "http://127.0.0.1:1/script_v1.zip", "s1", "i1");
        // Saving must succeed, or the loader has no current script to prepare.
        assertTrue(config.saveScriptConfig(new WallpaperScriptConfig(triples, script, Collections.singletonList(script))));
        byte[] body = {1, 2, 3, 4};
        // The zip's name matches the last segment of the script's URL, script_v1.zip, and it is
        // placed in the folder the config names for local scripts.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(config.getAllScriptLocalDir(), "script_v1.zip")))) {
            // The entry is named index_mobile.ndf, and its four bytes must come out unchanged as
            // the prepared script file.
            zip.putNextEntry(new ZipEntry("index_mobile.ndf"));
            zip.write(body);
            zip.closeEntry();
        }

        WallpaperScriptLoader.prepareWallpaperScript();

        // The script file for script id "default" must hold exactly the bytes written into the zip
        // entry.
        assertArrayEquals(body, Files.readAllBytes(PlaylistFiles.getScriptFile2(app, null, "default").toPath()));
        assertTrue(PlaylistFiles.getTripleListFile2(app, null, "default").exists());
    }
}
