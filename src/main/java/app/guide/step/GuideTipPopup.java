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
      Intrinsics.checkNotNullParameter(info, "info");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      super(info, anchor, gravity);
      this.offset = offset;
   }

   // Default-argument constructor: mask bits 4 and 8 reset gravity and offset to 0.
   public GuideTipPopup(CharSequence info, View anchor, int gravity, int offset, int mask, DefaultConstructorMarker marker) {
      // Bit 4 covers gravity and bit 8 covers offset; info and anchor are always required.
      if ((mask & 4) != 0) {
         gravity = 0;
      }

      if ((mask & 8) != 0) {
         offset = 0;
      }

      this(info, anchor, gravity, offset);
   }

   public final int getOffset() {
      return this.offset;
   }
}
