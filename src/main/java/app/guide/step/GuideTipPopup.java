package app.guide.step;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import hover.guide.BasePopupWindow;

/**
 * Tip popup that also keeps a caller-supplied icon drawable, exposed through getIcon; 0 shows no icon.
 */
public final class GuideTipPopup extends BasePopupWindow {
   public final int icon;

   public GuideTipPopup(@NotNull CharSequence info, @NotNull View anchor, int gravity, int icon) {
      super(info, anchor, gravity);
      Intrinsics.checkNotNullParameter(info, "info");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      this.icon = icon;
   }

   public GuideTipPopup(@NotNull CharSequence info, @NotNull View anchor) {
      this(info, anchor, 0, 0);
   }

   // Default-argument constructor: mask bits 4 and 8 reset gravity and icon to 0.
   public GuideTipPopup(CharSequence info, View anchor, int gravity, int icon, int mask, DefaultConstructorMarker marker) {
      // Bit 4 covers gravity and bit 8 covers icon; info and anchor are always required.
      this(info, anchor, (mask & 4) != 0 ? 0 : gravity, (mask & 8) != 0 ? 0 : icon);
   }

   public final int getIcon() {
      return this.icon;
   }
}
