package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Storage settings of the monitor: extra entity DAOs to serve beside the built-in ones, the row
 * limit per log type past which its table is emptied at init, and the log types emptied at every
 * start.
 */
final public class StorageConfig {

    /**
     * All three start empty and never null, so an untouched config adds no DAOs, limits or cleared
     * types.
     */
    @NotNull
    public ArrayList<DaoBinding> extraDaoProvider = new ArrayList<>();

    @NotNull
    public HashMap<String, Long> maxCountMap = new HashMap<>();

    @NotNull
    public ArrayList<String> clearTypes = new ArrayList<>();

    /**
     * The getters return the live collections, so callers fill them in place.
     */
    @NotNull
    public final ArrayList<DaoBinding> getExtraDaoProvider() {
        return this.extraDaoProvider;
    }

    @NotNull
    public final HashMap<String, Long> getMaxCountMap() {
        return this.maxCountMap;
    }

    @NotNull
    public final ArrayList<String> getClearTypes() {
        return this.clearTypes;
    }
}
