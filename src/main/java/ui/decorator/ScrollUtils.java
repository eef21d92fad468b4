package ui.decorator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.NestedScrollingParent;

import org.jetbrains.annotations.NotNull;

/**
 * I'm a scroll utilities.
 */
public final class ScrollUtils {
    /**
     * search scrollable child
     * @param viewGroup target ViewGroup
     */
    public static @NotNull View findScrollableChild(@NotNull ViewGroup viewGroup) {
        // Falls back to the first child, which is null for an empty group despite the NotNull
        // return.
        View child = viewGroup.getChildAt(0);
        int childCount = viewGroup.getChildCount();
        // Stops at the first RecyclerView or AdapterView in child order; nested ones are not
        // searched.
        for (int i = 0; i < childCount; i++) {
            if (viewGroup.getChildAt(i) instanceof RecyclerView ||
                    viewGroup.getChildAt(i) instanceof AdapterView) {
                child = viewGroup.getChildAt(i);
                break;
            }
        }
        return child;
    }

    /**
     * check whether the child is scrolled away from its top
     * @param child target child
     */
    public static boolean canChildScrollUp(@NotNull View child) {
        if (child instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) child;
            if (adapterView.getFirstVisiblePosition() != 0) {
                return true;
            } else if (adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0) != null) {
                View firstChild = adapterView.getChildAt(0);
                if (firstChild.getTop() < 0) {
                    return true;
                }
            }
        } else {
            if (child.getScrollY() > 0) {
                return true;
            }
            // A view of type NestedScrollingParent is judged by its first child's offset, so only a negative y
            // reports scrolled.
            if (child instanceof NestedScrollingParent) {
                ViewGroup group = child instanceof ViewGroup ? (ViewGroup) child : null;
                View firstChild = group != null ? group.getChildAt(0) : null;
                // without a first child the view counts as not scrolled
                float y = firstChild != null ? firstChild.getY() : 0.0F;
                return y < 0.0F;
            }
        }
        // An AdapterView that fell through reaches here too, but only a RecyclerView can pass this
        // check.
        if (child instanceof RecyclerView) {
            return ((RecyclerView) child).computeVerticalScrollOffset() != 0;
        }
        return false;
    }
}
