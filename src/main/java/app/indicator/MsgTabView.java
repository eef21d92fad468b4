/*
 * Tab item view that inflates a layout holding a title TextView and a red-dot ImageView into
 * itself, then reaches those children through a per-instance id cache. The constructor sets the
 * title size in sp. setTitle, showRedDot, hideRedDot and setSelectedStatus all act on the cached
 * children, and the last of these switches the title between bold black and regular
 * comm_text_first. setTabPosition does nothing, and getTabTextScaleWhenSelected returns a fixed
 * -1.0f.
 */
package app.indicator;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaren.sora.commlib.util.DensityUtils;
import com.landaren.desktopportal.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * I'm a Tab View
 */
public final class MsgTabView extends FrameLayout implements TabView {

    /**
     * Raw map from boxed view id to the view found for it; getCachedView creates it lazily and
     * clearCache empties it.
     */
    public HashMap viewCache;

    public View getCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View ret = (View) viewCache.get(id);
        // A null from findViewById is stored too, but get then yields null again, so a missing
        // view is searched for on every call rather than remembered as absent.
        if (ret == null) {
            ret = findViewById(id);
            viewCache.put(id, ret);
        }
        return ret;
    }

    public void clearCache() {
        if (viewCache != null) viewCache.clear();
    }

    public MsgTabView(@NotNull Context context, float textSize) {
        super(context);
        // Inflating with this as root attaches the layout's children here. It must run before the
        // title lookup below, which would otherwise get null and throw on setTextSize.
        LayoutInflater.from(context).inflate(R.layout.view_layout_msg_tab, this);
        ((TextView) getCachedView(R.id.mTabLayoutTabTvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setTabPosition(int position) {

    }

    @Override
    public float getTabTextScaleWhenSelected() {
        return -1.0f;
    }

    @Override
    public void showRedDot() {
        ImageView mTabLayoutTabIvRedDot = (ImageView) getCachedView(R.id.mTabLayoutTabIvRedDot);
        mTabLayoutTabIvRedDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRedDot() {
        ImageView mTabLayoutTabIvRedDot = (ImageView) getCachedView(R.id.mTabLayoutTabIvRedDot);
        mTabLayoutTabIvRedDot.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(@NotNull String title) {
        TextView mTabLayoutTabTvTitle = (TextView) getCachedView(R.id.mTabLayoutTabTvTitle);
        mTabLayoutTabTvTitle.setText(title);
    }

    /**
     * Set Selected
     */
    @Override
    public void setSelectedStatus(boolean isSelected) {
        TextView mTabLayoutTabTvTitle;
        // Each branch sets weight and colour together, so toggling selection never leaves the
        // title bold in the unselected colour or the reverse.
        if (isSelected) {
            mTabLayoutTabTvTitle = (TextView) getCachedView(R.id.mTabLayoutTabTvTitle);
            TextPaint paint = mTabLayoutTabTvTitle.getPaint();
            paint.setFakeBoldText(true);
            mTabLayoutTabTvTitle = (TextView) getCachedView(R.id.mTabLayoutTabTvTitle);
            Context context = this.getContext();
            mTabLayoutTabTvTitle.setTextColor(DensityUtils.getColor(context, R.color.black));
        } else {
            mTabLayoutTabTvTitle = (TextView) getCachedView(R.id.mTabLayoutTabTvTitle);
            TextPaint paint = mTabLayoutTabTvTitle.getPaint();
            paint.setFakeBoldText(false);
            mTabLayoutTabTvTitle = (TextView) getCachedView(R.id.mTabLayoutTabTvTitle);
            Context context = this.getContext();
            mTabLayoutTabTvTitle.setTextColor(DensityUtils.getColor(context, R.color.comm_text_first));
        }
    }
}
