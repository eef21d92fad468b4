/*
 * Caches VideoPlayer instances by PlayType inside each PlayerManager object, so separate managers
 * hold separate players, unlike ExecutorRegistry's static map. getExecutor returns the cached
 * player for a type, or builds and stores one. release drops one type, releaseAll drops every
 * type, and releaseOthers keeps one type and drops the rest. A dropped player has release() called
 * on it if it is non-null, and the next getExecutor for that type builds a fresh one.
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
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerManager {

    public PlayerManager() {
    }

    public final String tag = "DPPlayer# " + PlayerManager.class.getSimpleName() + "#";

    public HashMap<PlayType, VideoPlayer> executors = new HashMap<>();

    // Default-argument bridge: bit 2 resets mute, bit 8 resets loop.
    public static VideoPlayer getExecutor$default(PlayerManager manager, Context context, boolean mute, PlayType playType, boolean loop, int mask, Object marker) {
        return manager.getExecutor(context, (mask & 2) != 0 ? false : mute, playType, (mask & 8) != 0 ? false : loop);
    }

    @Nullable
    public final VideoPlayer getExecutor(@NotNull Context context, boolean mute, @NotNull PlayType playType, boolean loop) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playType, "playType");
        Logger.INSTANCE.debug(tag + "# getExecutor playType:" + playType + ", instance:" + this.executors.get(playType));
        // On a hit the existing player is returned as is, so mute and loop passed now are ignored
        // for a type created earlier.
        VideoPlayer result = this.executors.get(playType);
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
                    // Preview video is built with both flags false, whatever loop says.
                    executor = new ExoPlayerExecutor(context, mute, false, false);
                    break;
                default:
                    break;
            }
            // A null from an unmatched type is cached too; the next call finds null and tries
            // again.
            this.executors.put(playType, executor);
            result = executor;
        }
        if (result != null) {
            Logger.INSTANCE.debug("getExecutor() mode:" + playType + ", returned: " + result);
            return result;
        }
        return null;
    }

    public final void releaseAll() {
        for (VideoPlayer videoPlayer : this.executors.values()) {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        }
        this.executors.clear();
    }

    public final void release(@NotNull PlayType playType) {
        Intrinsics.checkNotNullParameter(playType, "playType");
        if (this.executors.containsKey(playType)) {
            // Removal runs even when the stored value is null, so the key is dropped either way.
            VideoPlayer remove = this.executors.remove(playType);
            if (remove != null) {
                remove.release();
            }
        }
    }

    /**
     * Example: with USM, VIDEO and IMAGE cached, releaseOthers(VIDEO) releases USM and IMAGE and
     * leaves only VIDEO in the map; if VIDEO was never cached, the map ends empty.
     */
    public final void releaseOthers(@NotNull final PlayType playType) {
        Intrinsics.checkNotNullParameter(playType, "playType");
        Logger.INSTANCE.debug(tag + "# retain playType:" + playType + ", instance:" + this.executors.get(playType));
        // Copy first so release() can remove entries without disturbing the iteration.
        Map<PlayType, VideoPlayer> others = new LinkedHashMap<>();
        for (Map.Entry<PlayType, VideoPlayer> entry : this.executors.entrySet()) {
            // Enum constants are singletons, so the identity test picks out exactly the retained
            // type.
            if (entry.getKey() != playType) {
                others.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<PlayType, VideoPlayer> entry : others.entrySet()) {
            release(entry.getKey());
        }
    }
}
