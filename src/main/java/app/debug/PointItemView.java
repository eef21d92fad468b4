/*
 * Builds a vertical list row that shows a PointInfo. The row holds the page label, then the
 * formatted time followed by the raw millisecond value in parentheses, then a thin black divider.
 * Both constructors build the same three child views with identical styling, then call initViews
 * to add them in order and set the row's layout. bind fills the two text views for one item.
 * findCachedView and clearViewCache manage a lazily created map from view id to the view found for
 * it.
 */
package app.debug;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landaren.desktopportal.R;

import app.recycler.item.ItemBinder;
import app.util2.AppUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class PointItemView extends LinearLayout implements ItemBinder<PointInfo> {

    public final TextView titleView;

    public final TextView timeView;

    public final View divider;

    /**
     * Raw map from view id to the view found for it; it stays null until the first findCachedView
     * call.
     */
    public HashMap viewCache;

    public PointItemView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        this.titleView = new TextView(getContext());
        this.timeView = new TextView(getContext());
        this.divider = new View(getContext());
        this.titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.titleView.setTextColor(this.titleView.getContext().getResources().getColor(R.color.wolf_black));
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The title has 10dp of padding on the left, top and bottom and none on the right.
        this.titleView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10), 0, AppUtils.dp2px(10));

        // Each line takes 1.5 times the font's line height, with no extra fixed spacing added.
        this.titleView.setLineSpacing(0.0f, 1.5f);
        this.timeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.timeView.setTextColor(this.timeView.getContext().getResources().getColor(R.color.wolf_black));
        this.timeView.setGravity(Gravity.CENTER_VERTICAL);
        this.timeView.setLineSpacing(0.0f, 1.5f);
        this.timeView.setPadding(AppUtils.dp2px(Float.valueOf(10.0f)), AppUtils.dp2px(10), 0, AppUtils.dp2px(10));
        View view = this.divider;
        // The divider spans the full width and is 1dp tall, converted to pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(Float.valueOf(1.0f))));
        view.setBackground(new ColorDrawable(view.getContext().getResources().getColor(R.color.black)));
        // Must run after the three children exist, because it adds them to this layout.
        initViews();
    }

    /**
     * Performs the same setup as the attribute-set constructor, for rows created in code.
     */
    public PointItemView(@NotNull Context context) {
        super(context);
        this.titleView = new TextView(getContext());
        this.timeView = new TextView(getContext());
        this.divider = new View(getContext());
        this.titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.titleView.setTextColor(this.titleView.getContext().getResources().getColor(R.color.wolf_black));
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10), 0, AppUtils.dp2px(10));

        this.titleView.setLineSpacing(0.0f, 1.5f);
        this.timeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.timeView.setTextColor(this.timeView.getContext().getResources().getColor(R.color.wolf_black));
        this.timeView.setGravity(Gravity.CENTER_VERTICAL);
        this.timeView.setLineSpacing(0.0f, 1.5f);
        this.timeView.setPadding(AppUtils.dp2px(Float.valueOf(10.0f)), AppUtils.dp2px(10), 0, AppUtils.dp2px(10));
        View view = this.divider;
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(Float.valueOf(1.0f))));
        view.setBackground(new ColorDrawable(view.getContext().getResources().getColor(R.color.black)));
        initViews();
    }

    private final void initViews() {
        // The order of the addView calls sets the vertical order: title, then time, then divider.
        addView(titleView);
        addView(timeView);
        addView(divider);
        setOrientation(LinearLayout.VERTICAL);
        // Replaces any existing layout params with full width and wrap-content height.
        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the cached view when one is present; otherwise it calls findViewById and stores the
     * result.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            // A null result is stored too, but get still returns null, so a missing id is searched
            // for again on every call.
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Empties the map but keeps it, so later lookups search the hierarchy afresh.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void bind(@NotNull PointInfo pointInfo, int position) {
        titleView.setText(pointInfo.pageLabel);
        // A time of 1000 shows its formatted text followed by "(1000)". The time must be non-null
        // because it is unboxed here.
        timeView.setText(app.util.AppUtils.INSTANCE.formatTimeMillis(pointInfo.time.longValue()) + "(" + pointInfo.time + ")");
    }
}
