// Stand-in for SVGAPlayer-Android (com.github.yyued, not on Maven Central). This stand-in has no SVGA
// decoder, so every decode reports onError and the views keep showing no animation.
package com.opensource.svgaplayer;

public class SVGAParser {
    private static final SVGAParser SHARE_PARSER = new SVGAParser();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static SVGAParser shareParser() {
        return SHARE_PARSER;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (callback != null) {
            // Immediate here; the library answers asynchronously.
            callback.onError();
        }
    }
}
