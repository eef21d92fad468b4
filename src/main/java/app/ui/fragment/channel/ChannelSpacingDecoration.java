/*
 * Item decoration that adds the same fixed vertical spacing to every RecyclerView item.
 */
package app.ui.fragment.channel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChannelSpacingDecoration extends RecyclerView.ItemDecoration {
   public final int offset;

   public ChannelSpacingDecoration(int offset) {
      this.offset = offset;
   }

   @Override
   public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // Both top and bottom get offset, so two adjacent items end up 2 × offset apart (offset 8
      // gives a 16px gap), while left and right stay untouched.
      outRect.bottom = outRect.top = this.offset;
   }
}
