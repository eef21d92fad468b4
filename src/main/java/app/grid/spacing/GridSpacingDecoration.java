package app.grid.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public final int spanCount;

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
        int position = parent.getChildAdapterPosition(view);
        // Example with spacing 10 and spanCount 3: total 40, cardWidth 13 in integer division.
        int totalSpacing = spacing * (spanCount + 1);
        int cardWidth = totalSpacing / spanCount;
        // Column comes from the adapter position, so every item needs the same span; a position of
        // -1 gives a negative column.
        int column = position % spanCount;
        int leftSpacing = cardWidth * column;
        int rightSpacing = spacing * (column + 1);
        // For column 1: left = 20 - 13 = 7 and right = 26 - 20 = 6, so column offsets add up to
        // about cardWidth each.
        outRect.left = (rightSpacing - leftSpacing);
        outRect.right = ((column + 1) * cardWidth - rightSpacing);
        // Only top spacing is set, so the last row gets no bottom gap.
        outRect.top = spacing;
    }

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }
}
