/*
 * Plain View that accepts any bound item and ignores it, keeping a lazily built map that caches
 * findViewById results by id.
 */
package view.cache;

import android.content.Context;
import android.view.View;

import app.recycler.item2.Bindable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * View that ignores the data bound to it.
 */
public final class CachedView extends View implements Bindable<Object> {

    public CachedView(@NotNull Context context){
        super(context);
    }

    public HashMap viewCache;

    /**
     * A plain View has no children, so findViewById can only return this view for its own id, and
     * null otherwise.
     */
    public View getCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View ret = (View) viewCache.get(id);
        if (ret == null) {
            ret = this.findViewById(id);
            viewCache.put(id, ret);
        }
        return ret;
    }

    public void clearCache() {
        if (viewCache != null) viewCache.clear();
    }


    @Override
    public void bind(@NotNull Object item, int position) {

    }
}
