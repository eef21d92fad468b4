/*
 * An empty final class with no fields or methods.
 */
package app.shake;

public final class PlaceholderHolder {

}
