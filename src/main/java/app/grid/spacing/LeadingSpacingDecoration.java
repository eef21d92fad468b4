package app.grid.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LeadingSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Changing this at runtime takes effect only when the RecyclerView lays out its items again.
     */
    public int leadingSpacing;

    public final int getLeadingSpacing() {
        return leadingSpacing;
    }

    public final void setLeadingSpacing(int leadingSpacing) {
        this.leadingSpacing = leadingSpacing;
    }

    /**
     * Sets the size of the area around this item, similar to
     * padding/margin for the actual list item view. The values in
     * the {@code outRect} define the number of pixels that will be
     * blank around the view on its top, left, right and bottom
     * sides, respectively.
     *
     * <p>If this ItemDecoration does not affect the positioning of
     * item views, it should set all four fields of {@code outRect}
     * (left, top, right, bottom) to zero before returning.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Only the first adapter item gets a left gap, so the list starts with one spacing and
        // items are separated by their right gaps.
        outRect.left = (parent.getChildAdapterPosition(view) == 0) ? leadingSpacing : 0;
        // Every item, the last included, gets a right gap of the same width.
        outRect.right = leadingSpacing;
    }

    public LeadingSpacingDecoration(int leadingSpacing) {
        this.leadingSpacing = leadingSpacing;
    }
}
