/*
 * Gathers the settings: enabled and debug flags, plus a MonitorItemList, a StorageConfig and an
 * AutoOpenConfig. The no-argument constructor keeps the field initializers, and the full
 * constructor replaces every field at once. The setters replace whole parts rather than merging
 * them.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

final public class WolfConfig {

    public boolean enabled = true;
    public boolean debug = true;
    /**
     * Transient, so Java serialization and serializers that honour the modifier, such as Gson,
     * leave this list out of saved output; a config read back gets a fresh empty list from the
     * initializer or none at all.
     */
    @NotNull
    public transient MonitorItemList uiConfig = new MonitorItemList();
    @NotNull
    public StorageConfig storageConfig = new StorageConfig();
    @NotNull
    public AutoOpenConfig monitorConfig = new AutoOpenConfig();

    public WolfConfig(boolean enabled,
        boolean debug,
        @NotNull MonitorItemList uiConfig,
        @NotNull StorageConfig storageConfig,
        @NotNull AutoOpenConfig monitorConfig
    ) {
        this.enabled = enabled;
        this.debug = debug;
        this.uiConfig = uiConfig;
        this.storageConfig = storageConfig;
        this.monitorConfig = monitorConfig;
    }

    /**
     * Keeps every field initializer, so a config built this way is enabled, has debug on and holds
     * empty parts.
     */
    public WolfConfig() {
    }

    public final void setMonitorConfig(@NotNull AutoOpenConfig monitorConfig) {
        this.monitorConfig = monitorConfig;
    }

    public final void setStorageConfig(@NotNull StorageConfig storageConfig) {
        this.storageConfig = storageConfig;
    }

    public final void setUiConfig(@NotNull MonitorItemList uiConfig) {
        this.uiConfig = uiConfig;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    @NotNull
    public final AutoOpenConfig getMonitorConfig() {
        return this.monitorConfig;
    }

    @NotNull
    public final StorageConfig getStorageConfig() {
        return this.storageConfig;
    }

    @NotNull
    public final MonitorItemList getUiConfig() {
        return this.uiConfig;
    }
}
