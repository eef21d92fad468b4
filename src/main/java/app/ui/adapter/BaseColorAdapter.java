/*
 * Abstract RecyclerView adapter base that only adds seven public static int fields; they are not
 * final, so a change made anywhere affects every subclass.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseColorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static int colorTone1 = 0xFF922799;
    public static int colorTone2 = 0xFF3AB54A;
    public static int colorTone3 = 0xFF25AAE2;
    public static int colorTone4 = 0xFFF98280;
    public static int colorTone5 = 0xFF66D2D5;
    public static int colorTone6 = 0xFFEF5935;
    public static int colorTone7 = 0xFF4A555F;

}
