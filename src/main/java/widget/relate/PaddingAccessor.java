/*
 * Lets a holder read and set a view's own padding, bypassing overridden padding accessors.
 */
package widget.relate;

public interface PaddingAccessor {
    void setSuperPadding(int left, int top, int right, int bottom);

    int getSuperPaddingBottom();

    int getSuperPaddingLeft();

    int getSuperPaddingRight();

    int getSuperPaddingTop();
}
