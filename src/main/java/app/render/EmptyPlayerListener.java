/*
 * Gives one class that can stand in for all seven player listener types at once, so a caller that
 * needs only a few callbacks can subclass it and override just those while the rest stay empty.
 */
package app.render;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

// No-op implementation of every player listener interface.

public class EmptyPlayerListener implements CompletionListener, MessageListener, PreparedListener, VideoSizeListener, ErrorListener, StateListener, StartListener {

    public EmptyPlayerListener() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NotNull Exception error) {
        // Keeps the non-null contract, so a null error throws here even though the method
        // otherwise does nothing.
        Intrinsics.checkNotNullParameter(error, "error");
    }

    @Override
    public void onMessage(@Nullable String message) {
    }

    @Override
    public void onPrepared() {
    }


    @Override
    public void onStateChange(boolean state) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onStart() {
    }
}
