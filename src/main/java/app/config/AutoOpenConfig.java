/*
 * Wraps one mutable string set; the getter returns that same set rather than a copy, so adding to
 * it changes this config, and the no-argument constructor starts empty.
 */
package app.config;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

final public class AutoOpenConfig {
    @NotNull
    public final HashSet<String> autoOpenMonitors;

    public AutoOpenConfig(@NotNull HashSet<String> autoOpenMonitors) {
        this.autoOpenMonitors = autoOpenMonitors;
    }

    @NotNull
    public final HashSet<String> getAutoOpenMonitors() {
        return this.autoOpenMonitors;
    }

    public AutoOpenConfig() {
        this(new HashSet<String>());
    }

}
