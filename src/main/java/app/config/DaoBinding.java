/*
 * Pairs an entity class with a greenDAO AbstractDao whose keys are Long; both are fixed in the
 * constructor and exposed as public final fields and as getters.
 */
package app.config;

import org.greenrobot.greendao.AbstractDao;
import org.jetbrains.annotations.NotNull;

final public class DaoBinding {
    @NotNull
    public final Class<Object> entityClass;
    @NotNull
    public final AbstractDao<Object, Long> dao;

    public DaoBinding(@NotNull Class<Object> clazz, @NotNull AbstractDao<Object, Long> dao) {
        this.entityClass = clazz;
        this.dao = dao;
    }

    @NotNull
    public final Class<Object> getEntityClass() {
        return this.entityClass;
    }

    @NotNull
    public final AbstractDao<Object, Long> getDao() {
        return this.dao;
    }
}
