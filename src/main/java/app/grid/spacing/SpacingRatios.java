/*
 * Holds the same two ratios as SpacingDefaults: 0.2 and 0.5.
 */
package app.grid.spacing;

public final class SpacingRatios {

    public static final float SMALL_RATIO = 0.2F;

    public static final float LARGE_RATIO = 0.5F;
}
