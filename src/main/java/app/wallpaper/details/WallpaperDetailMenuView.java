/*
 * Shows a wallpaper's detail menu. The constructor inflates the menu layout into this
 * ConstraintLayout and makes the description scroll. bind fills the author, description and title,
 * then adds a row of label chips to a flexbox. The getters expose the close image, download
 * background, download text and progress indicator to callers. All view lookups go through
 * findCachedView, which memoizes findViewById results per id in a HashMap created on first use;
 * clearViewCache empties that map.
 */
package app.wallpaper.details;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.VideoVolumeType;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperDetailBean;
import com.landaren.desktopportal.config.LabelFilterBean;
import com.landaren.desktopportal.config.LangName;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import com.landaren.sora.commlib.util.DensityUtils;

import app.image.glide.WallpaperUtilsKt;
import app.tab.model.TabItem;
import app.tab.model.TabItemView;
import app.util2.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WallpaperDetailMenuView extends ConstraintLayout {
    public final Context context;
    public HashMap viewCache;

    @JvmOverloads
    public WallpaperDetailMenuView(@NotNull Context context) {
        // Mask 6 sets bits 2 and 4, so the bridge constructor passes null attrs and defStyleAttr
        // 0.
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public WallpaperDetailMenuView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 sets only bit 4, so the given attrs are kept and defStyleAttr becomes 0.
        this(context, attrs, 0, 4, null);
    }

    @JvmOverloads
    public WallpaperDetailMenuView(@NotNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        // Inflating into this must come before any findCachedView call, since lookups search this
        // view's children.
        LayoutInflater.from(mContext).inflate(R.layout.view_other_wallpaper_details_bottom_menu, this);
        TextView textView = (TextView) findCachedView(R.id.otherWallpaperDescTextView);
        Intrinsics.checkNotNullExpressionValue(textView, "otherWallpaperDescTextView");
        // Makes the description text scrollable by touch within its TextView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    // Bits 2 and 4 of defaultsMask select the default values for attrs and defStyleAttr.
    public WallpaperDetailMenuView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Fills the text fields from the bean; bind calls this first.
     */
    private final void setupValue(WallpaperBean wallpaperBean) {
        TextView authorView = (TextView) findCachedView(R.id.otherWallpaperAuthorName);
        Intrinsics.checkNotNullExpressionValue(authorView, "otherWallpaperAuthorName");
        WallpaperDetailBean detailBean = wallpaperBean.getDetailBean();
        // A bean without a detail bean sets the author text to null rather than failing.
        authorView.setText(detailBean != null ? detailBean.getAuthor() : null);
        TextView descView = (TextView) findCachedView(R.id.otherWallpaperDescTextView);
        Intrinsics.checkNotNullExpressionValue(descView, "otherWallpaperDescTextView");
        descView.setText(WallpaperUtilsKt.getCurrentDescText(wallpaperBean));
        TextView descViewForVisibility = (TextView) findCachedView(R.id.otherWallpaperDescTextView);
        Intrinsics.checkNotNullExpressionValue(descViewForVisibility, "otherWallpaperDescTextView");
        TextView descViewForText = (TextView) findCachedView(R.id.otherWallpaperDescTextView);
        Intrinsics.checkNotNullExpressionValue(descViewForText, "otherWallpaperDescTextView");
        CharSequence text = descViewForText.getText();
        // Both lookups return the same cached description view. It is hidden (gone) when the text
        // just set is null, empty or only whitespace, and shown otherwise.
        AppUtils.setVisibleOrGone(descViewForVisibility, !(text == null || StringsKt.isBlank(text)));
        TextView titleView = (TextView) findCachedView(R.id.otherWallpaperTitle);
        Intrinsics.checkNotNullExpressionValue(titleView, "otherWallpaperTitle");
        // Unlike the tag names in bind, the title uses the context field captured in the
        // constructor.
        titleView.setText(WallpaperUtilsKt.getCurrentName(wallpaperBean.getLangName(), this.context));
    }

    /**
     * Builds the label chips in a fixed order: format, volume, then one per tag. Example: a
     * Dynamic, silent wallpaper with two tags gives four chips: dynamic, no volume, then both tag
     * names.
     */
    public final void bind(@NotNull WallpaperBean wallpaperBean) {
        TabItem formatTab;
        TabItem volumeTab;
        Intrinsics.checkNotNullParameter(wallpaperBean, "data");
        setupValue(wallpaperBean);
        // 12 dp converted to pixels and passed to every chip's TabItem.
        float tabDimension = DensityUtils.dpToPx(Integer.valueOf(12));
        ArrayList tabs = new ArrayList();
        // Only the exact string Dynamic picks the dynamic label. Any other format, including null,
        // gets the static label and its own color.
        if (Intrinsics.areEqual(wallpaperBean.getFormat(), "Dynamic")) {
            String dynamicLabel = getContext().getString(R.string.btn_dynamic_wallpaper);
            Intrinsics.checkNotNullExpressionValue(dynamicLabel, "context.getString(R.string.btn_dynamic_wallpaper)");
            formatTab = new TabItem(dynamicLabel, "#FFFFFF", "#FFFFFF", false, "#6083D5", "#6083D5", Float.valueOf(14.0f), tabDimension, null);
        } else {
            String staticLabel = getContext().getString(R.string.btn_static_wallpaper);
            Intrinsics.checkNotNullExpressionValue(staticLabel, "context.getString(R.string.btn_static_wallpaper)");
            formatTab = new TabItem(staticLabel, "#FFFFFF", "#FFFFFF", false, "#DF6680", "#DF6680", Float.valueOf(14.0f), tabDimension, null);
        }
        tabs.add(formatTab);
        // Any type other than VideoTypeSilent, null included, is shown as having volume.
        if (wallpaperBean.getType() == VideoVolumeType.VideoTypeSilent) {
            String noVolumeLabel = getContext().getString(R.string.tab_no_volume);
            Intrinsics.checkNotNullExpressionValue(noVolumeLabel, "context.getString(R.string.tab_no_volume)");
            volumeTab = new TabItem(noVolumeLabel, "#FFFFFF", "#FFFFFF", false, "#A58DFF", "#A58DFF", Float.valueOf(14.0f), tabDimension, null);
        } else {
            String hasVolumeLabel = getContext().getString(R.string.tab_has_volume);
            Intrinsics.checkNotNullExpressionValue(hasVolumeLabel, "context.getString(R.string.tab_has_volume)");
            volumeTab = new TabItem(hasVolumeLabel, "#FFFFFF", "#FFFFFF", false, "#A58DFF", "#A58DFF", Float.valueOf(14.0f), tabDimension, null);
        }
        tabs.add(volumeTab);
        List<LabelFilterBean> tags = wallpaperBean.getTags();
        // A null tag list adds no tag chips. Each tag's display name comes from its lang_name
        // list.
        if (tags != null) {
            Iterator tagIterator = tags.iterator();
            while (tagIterator.hasNext()) {
                List<LangName> lang_name = ((LabelFilterBean) tagIterator.next()).getLang_name();
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                String currentName = WallpaperUtilsKt.getCurrentName(lang_name, context);
                // Tag chips share one color set, distinct from the format and volume chips.
                tabs.add(new TabItem(currentName, "#424F6B", "#424F6B", false, "#4dffffff", "#4dffffff", Float.valueOf(14.0f), tabDimension, null));
            }
        }
        // bind removes no existing children of labelTopLayout, so each call appends its chips
        // after any added earlier.
        Iterator tabIterator = tabs.iterator();
        while (tabIterator.hasNext()) {
            TabItem tab = (TabItem) tabIterator.next();
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            TabItemView tabItemView = new TabItemView(context2);
            tabItemView.setShowIndicator(false);
            tabItemView.setSodaTabInfo(tab);
            // Each chip gets 9 dp and 24 dp of padding, converted to pixels.
            tabItemView.setPaddingPx(DensityUtils.dpToPx(Integer.valueOf(9)), Integer.valueOf(DensityUtils.dpToPx(Integer.valueOf(24))));
            ((FlexboxLayout) findCachedView(R.id.labelTopLayout)).addView(tabItemView);
        }
    }

    /**
     * Drops cached lookups, so the next findCachedView for each id calls findViewById again.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the view for id, memoized in a lazily created map keyed by the boxed id.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is stored but still treated as a miss, so a missing id is looked up again
        // on every call.
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Each getter below throws from its null check if its id is absent from the inflated layout.
     */
    @NotNull
    public final View getCloseButton() {
        ImageView imageView = (ImageView) findCachedView(R.id.imgClose);
        Intrinsics.checkNotNullExpressionValue(imageView, "imgClose");
        return imageView;
    }

    @NotNull
    public final View getDownloadBack() {
        View findCachedView = findCachedView(R.id.menuDownloadBg);
        Intrinsics.checkNotNullExpressionValue(findCachedView, "menuDownloadBg");
        return findCachedView;
    }

    @NotNull
    public final TextView getDownloadButton() {
        TextView textView = (TextView) findCachedView(R.id.menuDownloadTv);
        Intrinsics.checkNotNullExpressionValue(textView, "menuDownloadTv");
        return textView;
    }

    @NotNull
    public final LinearProgressIndicator getDownloadIndicator() {
        LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) findCachedView(R.id.menuDownloadIndicator);
        Intrinsics.checkNotNullExpressionValue(linearProgressIndicator, "menuDownloadIndicator");
        return linearProgressIndicator;
    }
}
