/*
 * A horizontal row that displays a KvInfo: a key TextView taking 40% of the width, a 2-pixel
 * divider, and a value TextView taking 60%. Both constructors build the same three children and
 * then call addChildViews, which adds them in order and sets the row's orientation and layout
 * params. bind writes the key and value text and recolors both by type, replacing the color set at
 * construction. getChildView and clearCache manage a lazily created map from id to found view.
 */
package app.wolf.info;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landaren.desktopportal.R;

import app.util2.AppUtils;

import app.recycler.item.ItemBinder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class KvView extends LinearLayout implements ItemBinder<KvInfo> {
    public final View dividerView;
    public final TextView keyView;
    public HashMap viewCache;

    public final TextView valueView;

    public KvView(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        // 创建key布局
        keyView = new TextView(getContext());
        // 设置布局属性
        LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Width 0 with weights 0.4 and 0.6 splits whatever space the divider leaves; for example,
        // a 1002 px row minus the 2 px divider gives 400 px to the key and 600 px to the value.
        keyParams.weight = 0.4F;
        keyView.setLayoutParams(keyParams);
        // 设置文本大小
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // 设置文本颜色
        keyView.setTextColor(getContext().getResources().getColor(R.color.wolf_black));

        keyView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 10dp on the left, top and bottom and none on the right, so the text runs up
        // to the divider.
        keyView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10),
                0,
                AppUtils.dp2px(10));
        // 设置文本行距
        keyView.setLineSpacing(0, 1.5F);

        // 创建value布局
        valueView = new TextView(getContext());
        // 设置布局属性
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        valueParams.weight = 0.6F;
        valueView.setLayoutParams(valueParams);
        // 设置文本大小
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // 设置文本颜色
        valueView.setTextColor(getContext().getResources().getColor(R.color.wolf_black));

        valueView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置文本行距
        valueView.setLineSpacing(0, 1.5F);
        valueView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10),
                0,
                AppUtils.dp2px(10));

        dividerView = new View(getContext());
        // The width of 2 is in raw pixels, not dp, and MATCH_PARENT height makes the divider span
        // the full row.
        LayoutParams dividerLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        dividerView.setLayoutParams(dividerLayoutParams);
        int dividerColor = dividerView.getContext().getResources().getColor(R.color.wolf_divider_line);
        dividerView.setBackground(new ColorDrawable(dividerColor));
        addChildViews();
    }

    /**
     * This constructor is used for XML inflation and repeats the first constructor's setup, so any
     * change to the children must be made in both.
     */
    public KvView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");


        // 创建key布局
        keyView = new TextView(getContext());
        // 设置布局属性
        LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        keyParams.weight = 0.4F;
        keyView.setLayoutParams(keyParams);
        // 设置文本大小
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // 设置文本颜色
        keyView.setTextColor(getContext().getResources().getColor(R.color.wolf_black));

        keyView.setGravity(Gravity.CENTER_VERTICAL);
        keyView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10),
                0,
                AppUtils.dp2px(10));
        // 设置文本行距
        keyView.setLineSpacing(0, 1.5F);

        // 创建value布局
        valueView = new TextView(getContext());
        // 设置布局属性
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        valueParams.weight = 0.6F;
        valueView.setLayoutParams(valueParams);
        // 设置文本大小
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // 设置文本颜色
        valueView.setTextColor(getContext().getResources().getColor(R.color.wolf_black));

        valueView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置文本行距
        valueView.setLineSpacing(0, 1.5F);
        valueView.setPadding(AppUtils.dp2px(10), AppUtils.dp2px(10),
                0,
                AppUtils.dp2px(10));

        dividerView = new View(getContext());
        LayoutParams dividerLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        dividerView.setLayoutParams(dividerLayoutParams);
        int dividerColor = dividerView.getContext().getResources().getColor(R.color.wolf_divider_line);
        dividerView.setBackground(new ColorDrawable(dividerColor));
        addChildViews();
    }

    private void addChildViews() {
        // The order of addView fixes the left-to-right order: key, divider, value.
        this.addView(keyView);
        this.addView(dividerView);
        this.addView(valueView);
        setOrientation(LinearLayout.HORIZONTAL);
        // The row fills its parent's width and takes its height from its content.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The int id is boxed as the map key. A lookup that finds nothing stores null, and since null
     * reads as a miss, findViewById runs again on the next call.
     */
    public View getChildView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Empties the map but keeps it, so the next getChildView performs fresh lookups instead of
     * returning views found earlier.
     */
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }

    }

    @Override
    public void bind(@NotNull KvInfo kvInfo, int position) {
        Intrinsics.checkNotNullParameter(kvInfo, "kvInfo");

        this.keyView.setText(kvInfo.getKey());
        this.valueView.setText(kvInfo.getValue());

        int color;
        // Type 1 maps to black, 2 to light gray, and any other value, including 0, to blue;
        // KvInfo's default type of 1 therefore shows black.
        switch (kvInfo.getType()) {
            default: {
                color = Color.BLUE;
                break;
            }
            case 1: {
                color = Color.BLACK;
                break;
            }
            case 2: {
               color = Color.LTGRAY;
                break;
            }
        }

        // Both colors are set on every bind, so a reused row never keeps the previous item's
        // color.
        this.keyView.setTextColor(color);
        this.valueView.setTextColor(color);
    }
}
