/*
 * Gesture listener that keeps every SimpleOnGestureListener default and overrides no callbacks.
 */
package app.looper

import android.view.GestureDetector

class GestureListener : GestureDetector.SimpleOnGestureListener()
