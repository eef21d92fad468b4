/*
 * Enumerates build flavours, each tagged with an int code from -1 for DEBUG up to 2 for
 * BUILD_CHINA.
 */
package app.util2;

public enum BuildType {
    DEBUG(-1),
    BUILD_OVERSEA_GOOGLE_PLAY(0),
    BUILD_GLOBAL(1),
    BUILD_CHINA(2);

    public final int value;

    BuildType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
