/*
 * Empty final class with no members beyond the implicit default constructor.
 */
package app.wallpaper.download.adapter;

public final class EmptyHolder {

}
