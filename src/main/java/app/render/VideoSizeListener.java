/*
 * Callback interface that reports new video dimensions as integer width and height.
 */
package app.render;

public interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height);

}
