package app.indicator;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies tab titles by position.
 */
public interface TabTitleProvider {
    /**
     * Get position's title
     */
    @Nullable CharSequence getTitle(int position);
}
