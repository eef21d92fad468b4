/*
 * Shows the tap guide: its layout is inflated into this ConstraintLayout during construction, and
 * setTips puts the given text into the tv_tips child. findViewCached looks a child up once by id
 * and keeps it in a map that is created on first use. clearCache drops all kept views so the
 * following lookups query the hierarchy afresh.
 */
package app.guide.touch;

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
 *     desc   : 点击引导
 */
public final class GuideTouchView extends ConstraintLayout {
    /**
     * Every constructor ends in the three-argument one, with null attributes and style 0 as the
     * defaults.
     */
    @JvmOverloads
    public GuideTouchView(@NotNull Context context) {
        this(context,null);
    }
    @JvmOverloads
    public GuideTouchView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }
    @JvmOverloads
    public GuideTouchView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_main_guide_touch,this);
    }

    public final void setTips(@NotNull CharSequence charSequence){
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        // The tv_tips id must exist in the touch guide layout, or the cast and setText fail on a
        // null view.
        TextView tv_tips = (TextView) findViewCached(R.id.tv_tips);
        tv_tips.setText(charSequence);
    }

    public HashMap viewCache;

    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Cache miss and a stored null are treated alike, so only ids that were found are served
        // from the map.
        View cacheView = (View)this.viewCache.get(viewId);
        if (cacheView == null) {
            cacheView = this.findViewById(viewId);
            this.viewCache.put(viewId, cacheView);
        }
        return cacheView;
    }

}
