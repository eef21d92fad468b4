/*
 * Holds one video frame as four separate planes (Y, U, V and alpha) in direct byte buffers, along
 * with its size, id, timestamp, per-plane strides and row counts. The player hands an instance to
 * its native frame extraction. The constructor leaves the stride and plane-height fields at zero
 * and hasAlpha false.
 */
package com.landaren.dp.video.mana;

import androidx.annotation.Keep;

import app.metrics.AlignHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Keep
public class FrameInfo {
    public int frameId;
    public int width;
    public int height;
    public long timestamp;

    public int strideY = 0;
    public int strideU = 0;
    public int strideV = 0;
    public int strideA = 0;
    public int heightY = 0;
    public int heightU = 0;
    public int heightV = 0;
    public int heightA = 0;
    public ByteBuffer planeY;
    public ByteBuffer planeU;
    public ByteBuffer planeV;
    public ByteBuffer planeA;
    public boolean hasAlpha;

    public FrameInfo(int width, int height) {
        this.width = width;
        this.height = height;


        int alignWidth = AlignHelper.INSTANCE.alignToSixteen(width);
        int alignHeight = AlignHelper.INSTANCE.alignToSixteen(height);


        // Every plane gets this same capacity, the product of the two aligned dimensions, so the
        // U, V and alpha buffers are as large as the Y buffer.
        int capacity = alignWidth * alignHeight;

        planeY = ByteBuffer.allocateDirect(capacity);
        planeU = ByteBuffer.allocateDirect(capacity);
        planeV = ByteBuffer.allocateDirect(capacity);
        planeA = ByteBuffer.allocateDirect(capacity);
    }

    /**
     * Resets each buffer's position and limit so it can be written from the start again; the bytes
     * themselves are not zeroed.
     */
    public void clear() {
        ((Buffer) planeY).clear();
        ((Buffer) planeU).clear();
        ((Buffer) planeV).clear();
        ((Buffer) planeA).clear();
    }

    @Override
    public String toString() {
        return "FrameInfo{" +
                "width=" + width +
                ", height=" + height +
                ", frameId=" + frameId +
                ", timestamp=" + timestamp +
                ", strideY=" + strideY +
                ", strideU=" + strideU +
                ", strideV=" + strideV +
                ", strideA=" + strideA +
                ", heightY=" + heightY +
                ", heightU=" + heightU +
                ", heightV=" + heightV +
                ", heightA=" + heightA +
                ", hasAlpha=" + hasAlpha +
                '}';
    }
}
