/*
 * Holds one portal type constant carrying a numeric id and a short name, fixed at construction and
 * read back through plain getters.
 */
package app.report;

import org.jetbrains.annotations.NotNull;

public enum DesktopPortalType {
    DESKTOP_PORTAL(900002L, "deskportal");

    public final long id;
    @NotNull
    public final String name;

    DesktopPortalType(long id, @NotNull String name) {
        this.id = id;
        this.name = name;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }
}
