/*
 * Declares a final class with no fields, constructors or methods of its own.
 */
package app.localres.sort.viewmodel;

public final class WallpaperAdapterHelper {
}
