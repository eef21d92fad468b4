package app.indicator;

import org.jetbrains.annotations.NotNull;

/**
 * I'm a Tab View
 */
public interface TabView {
    /**
     * Set tab position
     * @param position position
     */
    void setTabPosition(int position);

    /**
     * Set title
     * @param title title
     */
    void setTitle(@NotNull String title);

    /**
     * MsgTabView returns -1, so callers need to treat negative values specially.
     */
    float getTabTextScaleWhenSelected();

    /**
     * Set Selected
     * @param isSelected selected status
     */
    void setSelectedStatus(boolean isSelected);

    /**
     * Show Red Dot
     */
    void showRedDot();

    /**
     * Hide Red Dot.
     */
    void hideRedDot();
}
