package app.widget2;

import android.graphics.Insets;
import android.util.TypedValue;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the soft keyboard over a layout and tells its listeners when it shows or hides: from the
 * IME insets on API 30 and up, else from how far the layout's measured height shrank below the
 * largest height seen.
 */
public final class KeyboardManager {

    @NotNull
    private final View view;

    private final List<PageLifecycleListener> listeners = new ArrayList<>();

    /**
     * Only ever grows. The keyboard height is measured against the tallest layout seen.
     */
    private int maxHeight = 0;

    private int keyboardHeight = 0;

    public KeyboardManager(@NotNull View view) {
        this.view = view;
    }

    public void addKeyboardListener(@NotNull PageLifecycleListener listener) {
        // Adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeKeyboardListener(@NotNull PageLifecycleListener listener) {
        listeners.remove(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void handleInsets(@NotNull Insets imeInsets) {
        // The IME bottom inset is the keyboard height. 0 means hidden.
        update(imeInsets.bottom);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (height > maxHeight) {
            maxHeight = height;
        }
        // A shrink under 100dp is taken as a bar or a resize, not a keyboard.
        float minKeyboard = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
                view.getResources().getDisplayMetrics());
        // For example, max 2000 and now 1200 at density 3 gives diff 800, which is over 300px, so
        // the keyboard height is 800.
        int diff = maxHeight - height;
        update(diff > minKeyboard ? diff : 0);
    }

    private void update(int height) {
        // Listeners are told only when the height changes.
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        // Iterates a copy, so a listener can add or remove itself during the callback.
        for (PageLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onKeyboardChanged(height > 0, height);
        }
    }
}
