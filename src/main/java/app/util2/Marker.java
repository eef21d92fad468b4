/*
 * Declares an empty interface with no methods to implement.
 */
package app.util2;

public interface Marker {
}
