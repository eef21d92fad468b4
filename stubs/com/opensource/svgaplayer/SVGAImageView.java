// Stand-in for SVGAPlayer-Android (com.github.yyued, not on Maven Central). It draws nothing: a started
// animation finishes at once, so callers waiting for onFinished go on.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward,
        Clear,
    }

    private SVGACallback callback;
    private FillMode fillMode = FillMode.Forward;
    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        post(() -> {
            if (callback != null) {
                callback.onFinished();
            }
        });
    }

    /**
     * The percentage is ignored here; SVGAPlayer seeks to it, and plays on only when andPlay is
     * true.
     */
    public void stepToPercentage(double percentage, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }

    /**
     * Empty here; SVGAPlayer stops playback.
     */
    public void stopAnimation() {
    }
}
