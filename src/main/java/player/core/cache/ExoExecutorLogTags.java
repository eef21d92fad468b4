/*
 * Holds one string constant used as a log tag prefix.
 */
package player.core.cache;

public final class ExoExecutorLogTags {
    public static final String TAG = "DPPlayer# ExoPlayerExecutor#";
}
