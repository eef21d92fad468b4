/*
 * No-op implementation of all six GestureDetector callbacks, so subclasses override only the ones
 * they need. Each boolean callback reports the event as not consumed.
 */
package ui.decorator;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * I'm a simple gesture listener
 */
public class SimpleGestureListener implements GestureDetector.OnGestureListener {
    @Override
    public boolean onDown(@Nullable MotionEvent e) {
        // Returning false here makes the detector report the down event as unhandled, so a
        // subclass that needs later scroll or fling events should return true.
        return false;
    }

    @Override
    public void onShowPress(@Nullable MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(@Nullable MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(@Nullable MotionEvent e) {

    }

    @Override
    public boolean onFling(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
