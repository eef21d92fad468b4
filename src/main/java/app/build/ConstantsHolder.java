/*
 * Declares only one shared instance and no other members.
 */
package app.build;

public final class ConstantsHolder {
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
