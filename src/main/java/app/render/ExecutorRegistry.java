/*
 * Keeps one process-wide cache of VideoPlayer instances keyed by PlayType, reached through the
 * static INSTANCE and the static executors map. getExecutor is the only method here that creates
 * players: it returns the cached one for a type, or builds one for that type and stores it.
 * release and releaseAll are the only methods that drop entries, and they call release() on each
 * non-null player they drop, so a later getExecutor for that type builds a new one.
 */
package app.render;

import android.content.Context;

import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.exector.exo.ExoPlayerExecutor;

import app.wallpaper.staticimage.StaticImageExecutor;
import video.mana.player.ManaVideoPlayer;
import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ExecutorRegistry {
    public static final ExecutorRegistry INSTANCE = new ExecutorRegistry();
    /**
     * Static, so every caller shares it; it can hold a null value for a type that matched no case.
     */
    public static HashMap<PlayType, VideoPlayer> executors = new HashMap<>();

    // Default-argument bridge: bit 2 resets mute, bit 8 resets loop.
    public static VideoPlayer getExecutor$default(ExecutorRegistry registry, Context context, boolean mute, PlayType playType, boolean loop, int mask, Object marker) {
        return registry.getExecutor(context, (mask & 2) != 0 ? false : mute, playType, (mask & 8) != 0 ? false : loop);
    }

    @Nullable
    public final VideoPlayer getExecutor(@NotNull Context context, boolean mute, @NotNull PlayType playType, boolean loop) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playType, "playType");
        // A cached player is returned unchanged, so mute and loop only take effect on the call
        // that first creates it; to change them, release the type first.
        VideoPlayer result = executors.get(playType);
        if (result == null) {
            VideoPlayer executor = null;
            switch (playType) {
                case USM:
                    executor = new ManaVideoPlayer(context, mute);
                    break;
                case IMAGE:
                    executor = new StaticImageExecutor(context, mute);
                    break;
                case VIDEO:
                    executor = new ExoPlayerExecutor(context, mute, loop, true);
                    break;
                case IMAGE_PREVIEW:
                    executor = new StaticImageExecutor(context, mute);
                    break;
                case VIDEO_PREVIEW:
                    // Preview video ignores the loop argument and passes false for both flags.
                    executor = new ExoPlayerExecutor(context, mute, false, false);
                    break;
                default:
                    break;
            }
            // Stored even when null, so a type that matched no case is tried again on every call.
            executors.put(playType, executor);
            result = executor;
        }
        if (result != null) {
            Logger.INSTANCE.debug("getExecutor() mode:" + playType + ", returned: " + result);
            return result;
        }
        return null;
    }

    public final void releaseAll() {
        for (VideoPlayer videoPlayer : executors.values()) {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        }
        // Clearing after releasing means every type is rebuilt on its next request.
        executors.clear();
    }

    public final void release(@NotNull PlayType playType) {
        Intrinsics.checkNotNullParameter(playType, "playType");
        if (executors.containsKey(playType)) {
            // Removal happens even when the stored value is null, so the key is gone either way.
            VideoPlayer remove = executors.remove(playType);
            if (remove != null) {
                remove.release();
            }
        }
    }

}
