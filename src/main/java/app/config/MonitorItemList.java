/*
 * Holds a growable list of MenuItem2 entries; the getter returns that same list, so callers add to
 * it directly.
 */
package app.config;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class MonitorItemList {

    @NotNull
    public final ArrayList<MenuItem2> items = new ArrayList<>();

    @NotNull
    public final ArrayList<MenuItem2> getItems() {
        return this.items;
    }
}
