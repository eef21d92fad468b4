/*
 * Holds one string constant used as a log tag for bitmap extraction.
 */
package app.render;

public final class BitmapExtractorConstants {
    public static final String TAG = "GLBitmapExtractor";
}
