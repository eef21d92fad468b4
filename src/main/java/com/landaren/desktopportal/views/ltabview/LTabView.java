package com.landaren.desktopportal.views.ltabview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tabs.TabItem;
import app.widget2.ExpandListener;

/**
 * A row of tab items. The selected item is expanded (progress 1) while the view is expanded, the
 * others are collapsed (progress 0); changes are animated over animationDuration and reported to
 * the OnSelectedListener.
 */
public class LTabView extends ViewGroup implements ExpandListener {

    /**
     * Where the tabs sit in the row: packed at the start, the end or the centre, or filling it.
     */
    public enum Style {
        Start, End, Fit, Center
    }

    public enum TabGravity {
        Start, End, Fit, Center
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    private Style style = Style.Fit;
    // Limited: a tab is measured at most as wide as the room left in the row.
    private boolean limit = true;
    // Uniform: every tab gets the same share of the row.
    private boolean uniform = false;
    private long animationDuration = 300L;
    private int selectedPosition = 0;
    private boolean expanded = true;
    @Nullable
    private OnSelectedListener onSelectedListener;
    @Nullable
    private ValueAnimator animator;
    private float[] progress = new float[0];

    public LTabView(Context context) {
        this(context, null);
    }

    public LTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setOnSelectedListener(@Nullable OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    public final long getAnimationDuration() {
        return animationDuration;
    }

    public final void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @NonNull
    public final Style getStyle() {
        return style;
    }

    public final void setStyle(@NonNull Style style) {
        this.style = style;
        requestLayout();
    }

    public final boolean isLimited() {
        return limit;
    }

    public final void setLimit(boolean limit) {
        this.limit = limit;
        requestLayout();
    }

    public final boolean isUniform() {
        return uniform;
    }

    public final void setUniform(boolean uniform) {
        this.uniform = uniform;
        requestLayout();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        animateToTargets();
        if (changed && onSelectedListener != null) {
            onSelectedListener.onSelected(position);
        }
    }

    @Override
    public void setExpanded(int position, boolean isExpanded) {
        if (position != selectedPosition) {
            setSelected(position);
        }
        setExpanded(isExpanded);
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
        animateToTargets();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Shows every tab at its target progress at once and lays the row out again.
     */
    public final void refresh() {
        if (animator != null) {
            animator.cancel();
        }
        ensureProgress();
        for (int i = 0; i < getChildCount(); i++) {
            progress[i] = target(i);
            applyProgress(i);
        }
        requestLayout();
    }

    private float target(int position) {
        return position == selectedPosition && expanded ? 1f : 0f;
    }

    private void ensureProgress() {
        if (progress.length != getChildCount()) {
            float[] next = new float[getChildCount()];
            System.arraycopy(progress, 0, next, 0, Math.min(progress.length, next.length));
            progress = next;
        }
    }

    private void applyProgress(int position) {
        View child = getChildAt(position);
        if (child instanceof TabItem) {
            ((TabItem) child).setProgress(progress[position], position == selectedPosition && expanded);
        }
    }

    private void animateToTargets() {
        if (animator != null) {
            animator.cancel();
        }
        ensureProgress();
        final float[] from = progress.clone();
        final int count = progress.length;
        ValueAnimator next = ValueAnimator.ofFloat(0f, 1f);
        next.setDuration(animationDuration);
        next.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (int i = 0; i < count && i < progress.length; i++) {
                progress[i] = from[i] + (target(i) - from[i]) * fraction;
                applyProgress(i);
            }
        });
        animator = next;
        next.start();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ensureProgress();
        final int position = indexOfChild(child);
        progress[position] = target(position);
        child.setOnClickListener(v -> setSelected(indexOfChild(v)));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        progress = new float[0];
        ensureProgress();
        if (selectedPosition >= getChildCount()) {
            selectedPosition = Math.max(0, getChildCount() - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int count = getChildCount();
        int used = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec;
            if (uniform || style == Style.Fit) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(available / count, MeasureSpec.EXACTLY);
            } else if (limit) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, available - used), MeasureSpec.AT_MOST);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            used += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? used + getPaddingLeft() + getPaddingRight() : width;
        setMeasuredDimension(measuredWidth,
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                used += child.getMeasuredWidth();
            }
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int x;
        if (style == Style.End) {
            x = getPaddingLeft() + Math.max(0, available - used);
        } else if (style == Style.Center) {
            x = getPaddingLeft() + Math.max(0, available - used) / 2;
        } else {
            x = getPaddingLeft();
        }
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
