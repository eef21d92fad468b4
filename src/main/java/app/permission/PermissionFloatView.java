/*
 * Shows the overlay permission prompt: the constructor inflates its layout into this
 * RelativeLayout, and setPermissionText fills the title and content text views. Both views are
 * reached through findViewCached, which keeps found views in a map by id until clearCache empties
 * it.
 */
package app.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landaren.desktopportal.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 *     desc   : 悬浮权限
 */
public final class PermissionFloatView extends RelativeLayout {

    /**
     * Only a Context is taken, so this view is meant to be built in code rather than from XML
     * attributes.
     */
    public PermissionFloatView(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.permission_float_view,this);
    }

    /**
     * Title and content are set one after the other on separate lookups; each is cached after its
     * first use.
     */
    public final void setPermissionText(@NotNull String title,@NotNull String content){
        TextView tv_title = (TextView) findViewCached(R.id.tvPermissionTitle);
        tv_title.setText(title);

        TextView tv_content = (TextView) findViewCached(R.id.tvPermissionContent);
        tv_content.setText(content);


    }



    public HashMap viewCache;
    public void clearCache()
    {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findViewCached(int viewId)
    {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A view not found yet, or found as null, is searched with findViewById and then stored.
        View cacheView = (View)this.viewCache.get(viewId);
        if (cacheView == null) {
            cacheView = this.findViewById(viewId);
            this.viewCache.put(viewId, cacheView);
        }

        return cacheView;
    }

}
