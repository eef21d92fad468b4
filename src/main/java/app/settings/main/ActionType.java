/*
 * Pairs each action kind with a fixed integer code, exposed through value.
 */
package app.settings.main;

public enum ActionType {

    Toggle(1),
    StartLink(2),
    ;

    ActionType(int value) {
        this.value = value;
    }


    public final int value;

    public final int getValue() {
        return value;
    }
}
