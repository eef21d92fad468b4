/*
 * Defines one report type constant that pairs a fixed numeric id with a string name, readable as
 * public final fields or through getters.
 */
package app.report;

import org.jetbrains.annotations.NotNull;

public enum ClientReportType {
    DEFAULT(100004L, "ClientReport");

    @NotNull
    public final String name;
    public final long id;

    ClientReportType(long id, @NotNull String name) {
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
