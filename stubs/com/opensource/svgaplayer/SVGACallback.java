// Stand-in for SVGAPlayer-Android (com.github.yyued, not on Maven Central): only the members the app calls.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
