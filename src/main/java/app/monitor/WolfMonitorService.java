/*
 * Declares storage operations over WolfInfoProtocol records addressed by class and long id: save,
 * load, update, delete one, delete all, count, and a key lookup that returns strings for a class
 * and key.
 */
package app.monitor;

import com.landaren.wolf.base.entities.WolfInfoProtocol;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WolfMonitorService {
    @NotNull
    <T extends WolfInfoProtocol> List<String> queryKeys(
        @NotNull Class<T> clazz,
        @NotNull String key
    );
    
    void save(@NotNull WolfInfoProtocol info);

    <T> void deleteAll(@NotNull Class<T> clazz);

    <T> void delete(@NotNull Class<T> clazz, long id);

    <T extends WolfInfoProtocol> void update(@NotNull Class<T> clazz, @NotNull WolfInfoProtocol info, long id);

    <T> long count(@NotNull Class<T> clazz);
    
    /**
     * The result may be null, as the Nullable mark allows, so callers must check it.
     */
    @Nullable
    <T extends WolfInfoProtocol> T load(@NotNull Class<T> clazz, long id);
}
