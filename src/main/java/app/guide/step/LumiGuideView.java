/*
 * Inflates a guide scene layout into this ConstraintLayout and fills it with a text tip, an
 * optional icon and an arrow that constraint margins move to point at an anchor rectangle. Child
 * views are found by id through a lazily built map, so repeated setters skip findViewById.
 * setAnchor reads measured sizes, so its margins are only meaningful after a measure pass.
 */
package app.guide.step;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.landaren.desktopportal.R;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.log.Logger;
import app.util2.AppUtils;
import app.util2.ViewUtilsKt;

public final class LumiGuideView extends ConstraintLayout {
   public HashMap viewCache;

   @JvmOverloads
   public LumiGuideView(@NotNull Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr 0.
      this(context, null, 0, 6, null);
   }

   @JvmOverloads
   public LumiGuideView(@NotNull Context context, @Nullable AttributeSet attrs) {
      // Mask 4 keeps attrs and only defaults defStyleAttr to 0.
      this(context, attrs, 0, 4, null);
   }

   @JvmOverloads
   public LumiGuideView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      // Inflating into this makes the layout's children direct children, which the id lookups and
      // the ConstraintSet clone in setAnchor rely on.
      LayoutInflater.from(context).inflate(R.layout.view_lumi_guide_scene, this);
   }

   // Default-argument constructor: mask bits 2 and 4 reset attrs to null and defStyleAttr to 0.
   public LumiGuideView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * The map is keyed by boxed ids. A null from findViewById is stored too, but get then returns
    * null again, so that lookup repeats on every call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cacheView = (View)this.viewCache.get(id);
      if (cacheView == null) {
         cacheView = this.findViewById(id);
         this.viewCache.put(id, cacheView);
      }

      return cacheView;
   }

   public final void setAnchor(@NotNull Rect anchor) {
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      Logger.INSTANCE.log("setAnchor() called with: anchor = " + anchor);
      ImageView iv_arrow = (ImageView)this.findCachedView(R.id.iv_arrow);
      Intrinsics.checkNotNullExpressionValue(iv_arrow, "iv_arrow");
      // Example: an arrow 40px wide and an anchor centered at x=200 give a start margin of 180,
      // which centers the arrow over the anchor.
      float xTranOffset = 0.5F * (float)iv_arrow.getMeasuredWidth();
      float arrowStartX = (float)anchor.exactCenterX() - xTranOffset;
      // With a height of 1000, anchor.top at 700 and 6dp equal to 18px, the bottom margin is 318,
      // so the arrow ends 6dp above the anchor's top.
      int yTranOffset = this.getMeasuredHeight() - anchor.top + AppUtils.dp2px(6);
      // Move the arrow so it points at the anchor's horizontal center, just above it.
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(this);
      // In ConstraintSet, anchor 6 is START and 4 is BOTTOM, and applyTo commits both margins at
      // once.
      constraintSet.setMargin(R.id.iv_arrow, 6, (int)arrowStartX);
      constraintSet.setMargin(R.id.iv_arrow, 4, yTranOffset);
      constraintSet.applyTo(this);
   }

   public final void setIcon(@DrawableRes int icon) {
      ImageView iv_icon = (ImageView)this.findCachedView(R.id.iv_icon);
      Intrinsics.checkNotNullExpressionValue(iv_icon, "iv_icon");
      // A zero resource hides the icon with GONE and leaves any earlier drawable unchanged.
      AppUtils.setVisibleOrGone(iv_icon, icon != 0);
      if (icon != 0) {
         ((ImageView)this.findCachedView(R.id.iv_icon)).setImageDrawable(ViewUtilsKt.getDrawable(this, icon));
      }

   }

   public final void setTips(@NotNull CharSequence charSequence) {
      Intrinsics.checkNotNullParameter(charSequence, "charSequence");
      TextView tv_info = (TextView)this.findCachedView(R.id.tv_info);
      Intrinsics.checkNotNullExpressionValue(tv_info, "tv_info");
      tv_info.setText(charSequence);
   }
}
