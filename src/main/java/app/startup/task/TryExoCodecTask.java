/*
 * Startup step that runs the video player path once. It obtains a video executor from
 * ExecutorRegistry, gives it play data pointing at a file in the app's assets, and pauses it
 * straight away.
 */
package app.startup.task;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.render.ExecutorRegistry;
import app.render.VideoPlayer;
import app.util2.AppUtils;

import com.landaren.videowallpaper.beans.PlayData;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.jsstate.RunMode;

import org.jetbrains.annotations.NotNull;

public final class TryExoCodecTask extends InitTask {

    private final void tryExoCodec() {
        try {
            final ExecutorRegistry registry = ExecutorRegistry.INSTANCE;
            final Context application = AppUtils.getApplication();
            final PlayType videoType = PlayType.VIDEO;

            // A null executor skips both the play data and the pause.
            final VideoPlayer exo = registry.getExecutor(application, false, videoType, false);
            if (exo != null) {
                // The play data uses RunMode.GAME and an asset file URL; every other field is left
                // null.
                PlayData playData = new PlayData((Boolean) null, RunMode.GAME, "file:///android_asset/1636629871268_100.ndf", (String) null, null, null, null);
                exo.setPlayData(playData);
            }
            if (exo != null) {
                exo.pause();
            }
        } catch (Exception e) {
            Log.e("CodecTask", "fatal tryExoCodec:", (Throwable)e);
        }


    }

    @Override
    public void doAction(@NotNull Context context) {
        this.tryExoCodec();
        // success runs whether or not a player was obtained.
        this.success();
    }

    @NotNull
    @Override
    public String getTaskName() {
        return "TryExoCodecTask";
    }
}
