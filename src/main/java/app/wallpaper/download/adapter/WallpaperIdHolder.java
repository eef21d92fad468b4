/*
 * Wraps a non-null wallpaper id string as a Marker and exposes it through getIdentifier. The value
 * is fixed at construction.
 */
package app.wallpaper.download.adapter;

import app.util2.Marker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WallpaperIdHolder implements Marker {

    @NotNull
    public final String identifier;

    public WallpaperIdHolder(@NotNull String id) {
        // A null id fails here immediately.
        Intrinsics.checkNotNullParameter(id, "id");
        identifier = id;
    }

    @NotNull
    public final String getIdentifier() {
        return identifier;
    }

}
