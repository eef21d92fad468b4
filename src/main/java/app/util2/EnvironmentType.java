/*
 * Lists server environments with int codes (BETA is 3, not 2). value is mutable, so setValue
 * changes a constant's code for the whole process.
 */
package app.util2;

public enum EnvironmentType {
    TESTING(0),
    PROD(1),
    BETA(3);

    public int value;

    EnvironmentType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
