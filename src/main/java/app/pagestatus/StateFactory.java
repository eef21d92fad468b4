/*
 * Declares an empty final class with no fields or methods.
 */
package app.pagestatus;

public final class StateFactory {
}
