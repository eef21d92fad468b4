package app.guide.step;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import hover.guide.BasePopupWindow;

/**
 * Tip popup that also keeps a caller-supplied offset, exposed through getOffset.
 */
public final class GuideTipPopup extends BasePopupWindow {
   public final int offset;

   public GuideTipPopup(@NotNull CharSequence info, @NotNull View anchor, int gravity, int offset) {
      super(info, anchor, gravity);
      Intrinsics.checkNotNullParameter(info, "info");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      this.offset = offset;
   }

   public GuideTipPopup(@NotNull CharSequence info, @NotNull View anchor) {
      this(info, anchor, 0, 0);
   }

   // Default-argument constructor: mask bits 4 and 8 reset gravity and offset to 0.
   public GuideTipPopup(CharSequence info, View anchor, int gravity, int offset, int mask, DefaultConstructorMarker marker) {
      // Bit 4 covers gravity and bit 8 covers offset; info and anchor are always required.
      this(info, anchor, (mask & 4) != 0 ? 0 : gravity, (mask & 8) != 0 ? 0 : offset);
   }

   public final int getOffset() {
      return this.offset;
   }
}
