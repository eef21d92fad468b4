/*
 * A LinearLayoutCompat that forwards every arrow, border, corner, fill and padding property to one
 * ArrowPopupDelegate, which receives this view during construction. Padding is split in two. The
 * overridden setPadding and getPadding* go through the delegate, while setSuperPadding and
 * getSuperPadding* reach the real View padding, so code holding this view as a PaddingAccessor can
 * read and set the padding underneath. Each layout pass reports the new size to the delegate, and
 * findCachedView remembers findViewById lookups by id.
 */
package widget.relate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArrowLayout extends LinearLayoutCompat implements Relation, PaddingAccessor {
    /**
     * Created by the field initializer, so it exists before the constructor body calls initAttrs.
     */
    public final ArrowPopupDelegate delegate = new ArrowPopupDelegate();
    /**
     * Created lazily by findCachedView and keyed by view id; the map is raw, so entries are cast
     * back to View on read.
     */
    public HashMap viewCache;

    public ArrowLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        this.initAttrs(context, attrs);
    }

    /**
     * The first lookup for an id runs findViewById and stores the result. Later calls return the
     * stored view even if the hierarchy has changed, until clearViewCache is called. A null result
     * is stored too but reads back as null, so that id is looked up again each time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public ArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultMask drops attrs to null and bit 4 drops defStyleAttr to 0; e.g. mask 6
        // yields this(context, null, 0), and mask 4 keeps attrs but uses style 0.
        this(context, (defaultMask & 2) != 0 ? null : attrs, (defaultMask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void initAttrs(Context context, AttributeSet attrs) {
        // Hands this view and the XML attributes to the delegate before any outside code can call
        // a setter.
        this.delegate.init(this, context, attrs);
    }

    @Override
    public void refresh() {
        this.delegate.refresh();
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        this.delegate.setBounds(left, top, right, bottom);
    }

    @Override
    public void setSuperPadding(int left, int top, int right, int bottom) {
        // Calls super directly and skips the overridden setPadding, which would route back to the
        // delegate, so the real View padding is set.
        super.setPadding(left, top, right, bottom);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    @NotNull
    public Direction getArrowDirection() {
        return this.delegate.getArrowDirection();
    }

    @Override
    public float getArrowHeight() {
        return this.delegate.getArrowHeight();
    }

    @Override
    public float getArrowPosDelta() {
        return this.delegate.getArrowPosDelta();
    }

    @Override
    @NotNull
    public ArrowPosPolicy getArrowPosPolicy() {
        return this.delegate.getArrowPosPolicy();
    }

    @Override
    @Nullable
    public View getArrowTo() {
        return this.delegate.getArrowTo();
    }

    @Override
    public float getArrowWidth() {
        return this.delegate.getArrowWidth();
    }

    @Override
    public int getBorderColor() {
        return this.delegate.getBorderColor();
    }

    @Override
    public float getBorderWidth() {
        return this.delegate.getBorderWidth();
    }

    @Override
    public float getCornerBottomLeftRadius() {
        return this.delegate.getCornerBottomLeftRadius();
    }

    @Override
    public float getCornerBottomRightRadius() {
        return this.delegate.getCornerBottomRightRadius();
    }

    @Override
    public float getCornerTopLeftRadius() {
        return this.delegate.getCornerTopLeftRadius();
    }

    @Override
    public float getCornerTopRightRadius() {
        return this.delegate.getCornerTopRightRadius();
    }

    @Override
    public int getFillColor() {
        return this.delegate.getFillColor();
    }

    @Override
    public float getFillPadding() {
        return this.delegate.getFillPadding();
    }

    @Override
    public int getPaddingBottom() {
        // Reports the delegate's padding, not the View field, so code reading padding sees the
        // delegate's values.
        return this.delegate.getPaddingBottom();
    }

    @Override
    public int getPaddingLeft() {
        return this.delegate.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return this.delegate.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return this.delegate.getPaddingTop();
    }

    @Override
    public int getSuperPaddingBottom() {
        // super skips this class's override and returns the padding the View actually holds.
        return super.getPaddingBottom();
    }

    @Override
    public int getSuperPaddingLeft() {
        return super.getPaddingLeft();
    }

    @Override
    public int getSuperPaddingRight() {
        return super.getPaddingRight();
    }

    @Override
    public int getSuperPaddingTop() {
        return super.getPaddingTop();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are placed and passes the size to the delegate together with
        // true, e.g. l=10 and r=210 give a width of 200.
        this.delegate.updateLayout(r - l, b - t, true);
    }

    @Override
    public void setArrowDirection(@NotNull Direction value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.delegate.setArrowDirection(value);
    }

    @Override
    public void setArrowHeight(float value) {
        this.delegate.setArrowHeight(value);
    }

    @Override
    public void setArrowPosDelta(float value) {
        this.delegate.setArrowPosDelta(value);
    }

    @Override
    public void setArrowPosPolicy(@NotNull ArrowPosPolicy value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.delegate.setArrowPosPolicy(value);
    }

    @Override
    public void setArrowTo(int id) {
        this.delegate.setArrowTo(id);
    }

    @Override
    public void setArrowTo(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.delegate.setArrowTo(view);
    }

    @Override
    public void setArrowWidth(float value) {
        this.delegate.setArrowWidth(value);
    }

    @Override
    public void setBorderColor(int value) {
        this.delegate.setBorderColor(value);
    }

    @Override
    public void setBorderWidth(float value) {
        this.delegate.setBorderWidth(value);
    }

    @Override
    public void setCornerRadius(float value) {
        this.delegate.setCornerRadius(value);
    }

    @Override
    public void setFillColor(int value) {
        this.delegate.setFillColor(value);
    }

    @Override
    public void setFillPadding(float value) {
        this.delegate.setFillPadding(value);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Not forwarded to super here; the View padding changes only through setSuperPadding.
        this.delegate.setPadding(left, top, right, bottom);
    }
}
