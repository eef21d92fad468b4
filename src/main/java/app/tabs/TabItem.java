/*
 * Contract for a tab: it takes a progress value with a selected flag, registers Kotlin function
 * callbacks for change and state events, and reports getMiniSize.
 */
package app.tabs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface TabItem {
    void setProgress(float progress, boolean selected);

    void setOnChangeListener(@NotNull final Function1<? super TabItem, Unit> onChangeListener);

    void setOnStateListener(@NotNull final Function2<? super TabItem, ? super Integer, Unit> onStateChangeListener);

    int getMiniSize();
}
