package app.player.frame;

import org.jetbrains.annotations.NotNull;

public interface VideoFrameListener {
    /**
     * 帧数据回调到java
     *
     * @param frameData frame data
     */
    void onFrame(@NotNull byte[] frameData, boolean isPosterFrame);
}
