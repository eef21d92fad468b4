/*
 * LinearLayout that holds its host activity and a KeyboardManager built around itself, and passes
 * each measure pass to that manager before measuring normally. It also keeps a lazy map from view
 * id to View for repeated lookups, which clearViewCache empties.
 */
package app.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public class KeyboardLinearLayout extends LinearLayout {

    /**
     * Raw map keyed by the boxed view id; it stays null until findCachedViewById first runs.
     */
    public HashMap _$_findViewCache;

    @NotNull
    public final AppCompatActivity activity;

    @NotNull
    public final KeyboardManager mKeyboardManager;

    public KeyboardLinearLayout(@NotNull Context context) {
        this(context, null, 0, 0);
    }

    public KeyboardLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public KeyboardLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException; a wrapped context fails
     * here.
     */
    public KeyboardLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (AppCompatActivity) context;
        this.mKeyboardManager = new KeyboardManager(this);
    }


    @NotNull
    public final AppCompatActivity getActivity() {
        return this.activity;
    }


    @NotNull
    public final KeyboardManager getMKeyboardManager() {
        return mKeyboardManager;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The manager sees the incoming specs before super.onMeasure lays out the children with
        // them.
        mKeyboardManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // MARK: - KT delegate for findViewById
    public View findCachedViewById(int viewID) {
        // The map is created only on first use, so a layout that never uses the cache allocates
        // nothing.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View view = (View) _$_findViewCache.get(viewID);
        // A missing id is stored as null, which reads as a miss, so it is searched for again on
        // each call instead of being remembered.
        if (view == null) {
            view = this.findViewById(viewID);
            _$_findViewCache.put(viewID, view);
        }

        return view;
    }

    /**
     * Entries are never checked again, so call this after children change, or lookups keep
     * returning views that were removed.
     */
    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

}
