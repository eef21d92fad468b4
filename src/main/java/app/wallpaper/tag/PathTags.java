/*
 * Holds one constant, TAG, set to "VideoPathConfig".
 */
package app.wallpaper.tag;

/**
 *  一些预定义的常量
 */
public final class PathTags {
    public static final String TAG="VideoPathConfig";
}
