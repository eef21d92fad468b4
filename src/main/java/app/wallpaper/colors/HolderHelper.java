package app.wallpaper.colors;

/**
 * Holds no members.
 */
public final class HolderHelper {
}
