/*
 * Custom ConstraintLayout that inflates a guide layout into itself and shows a tips text. The text
 * defaults to the slide-for-more-themes string and can be replaced through setTips. Child views
 * are found through a lazily created map cache, so repeated lookups of the same id skip
 * findViewById.
 */
package app.wallpaper.detail.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.landaren.desktopportal.R;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 壁纸详情引导view
 */
public final class WallpaperGuideView extends ConstraintLayout {

    /**
     * Cache from view id to view, created on the first lookup and emptied by clearViewCache.
     */
    public HashMap mHashMap;

    @JvmOverloads
    public WallpaperGuideView(@NotNull Context context) {
        this(context, null);
    }

    @JvmOverloads
    public WallpaperGuideView(@NotNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    @JvmOverloads
    public WallpaperGuideView(@NotNull Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Inflating with this view as root attaches the layout's children here, so the tips view
        // exists before the next line looks it up.
        LayoutInflater.from(context).inflate(R.layout.view_wallpaper_detail_pager_guide, this);
        ((TextView) findCachedView(R.id.tv_tips)).setText(R.string.tips_slide_for_more_theme);
    }

    public final void setTips(@NotNull CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        ((TextView) findCachedView(R.id.tv_tips)).setText(charSequence);
    }

    public View findCachedView(int viewId) {
        if (this.mHashMap == null) {
            this.mHashMap = new HashMap();
        }

        // On a miss this falls back to findViewById and stores the result, including null when the
        // id is absent. A stored null reads back as a miss, so that id is searched again on the
        // next call.
        View view = (View) this.mHashMap.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.mHashMap.put(viewId, view);
        }

        return view;
    }

    /**
     * Emptying the map makes the next lookup of each id call findViewById again.
     */
    public void clearViewCache() {
        if (this.mHashMap != null) {
            this.mHashMap.clear();
        }
    }
}
