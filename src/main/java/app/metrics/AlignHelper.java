/*
 * Rounds an integer up to a multiple of sixteen through one shared instance.
 */
package app.metrics;

public final class AlignHelper {
    public static final AlignHelper INSTANCE = new AlignHelper();

    // 16位对齐
    public final int alignToSixteen(int origin) {
        if (origin % 16 == 0) {
            return origin;
        } else {
            // For example, 17 gives (1 + 1) * 16 = 32.
            return ((int) (origin / 16) + 1) * 16;
        }
    }
}
