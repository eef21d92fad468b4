/*
 * Declares an empty final class with no fields or methods.
 */
package app.ui.transition;

public final class Placeholder {
}
