/*
 * Pull-to-refresh header built on BaseRefreshLayout. setupViews inflates its layout and sets the
 * pull height, and the state callbacks then update a prompt TextView and spin or stop a rotating
 * ImageView. onRelease shows the release prompt, onRefreshing starts a linear rotation,
 * onRefreshData clears it, and onFinish restores the pull prompt. All of these callbacks find
 * their views through one lazily created id cache.
 */
package ui.decorator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaren.sora.commlib.util.DensityUtils;
import app.log.Logger;
import com.landaren.desktopportal.R;

import java.util.HashMap;

import kotlin.jvm.JvmOverloads;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 下拉刷新头部
 */
public final class PullRefreshHeader extends BaseRefreshLayout {
    @JvmOverloads
    public PullRefreshHeader(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @JvmOverloads
    public PullRefreshHeader(@NotNull Context context, @Nullable AttributeSet attrs) {
        // The shorter constructors fill in null attributes and a style of 0, so every path reaches
        // the three-argument super call.
        this(context, attrs, 0);
    }

    @JvmOverloads
    public PullRefreshHeader(@NotNull Context context) {
        this(context, null, 0);
    }

    public HashMap headerViewCache;

    @Override
    public View findViewCached(int id) {
        // Lookups depend on setupViews having inflated the layout; before that, findViewById
        // yields null and the caller's method call on the cast view throws.
        if (this.headerViewCache == null) {
            this.headerViewCache = new HashMap();
        }

        View view = (View) headerViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            headerViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearCache() {
        // After clearing, the next findViewCached searches the hierarchy again instead of
        // returning a previously found view.
        if (this.headerViewCache != null)
            this.headerViewCache.clear();
    }

    @Override
    public void onPullDistance(int scrollY, int scrollRange, boolean prev) {
        // The message passed to d does not match the callback name here or in the other
        // callbacks.
        Logger.INSTANCE.d("onScroll");
    }


    // 数据加载结束，清除mRotateView动画
    @Override
    public void onRefreshData(@Nullable Object data) {
        Logger.INSTANCE.d("onFinish");
        ImageView rotateImageView = (ImageView) this.findViewCached(R.id.mRotateView);
        rotateImageView.clearAnimation();
    }

    // 初始载入界面、设置头部高度
    @Override
    public void setupViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.soda_refresh_overview, this, true);
        // The height is 80 converted by DensityUtils.dpToPx before it is handed to
        // setPullRefreshHeight.
        this.setPullRefreshHeight(DensityUtils.dpToPx(80));
    }

    // 提示文本“松开刷新”
    @Override
    public void onRelease() {
        Logger.INSTANCE.d("onOver");
        TextView textView = (TextView) this.findViewCached(R.id.mText);
        textView.setText("松开刷新");
    }

    @Override
    public void onRefreshing() {
        Logger.INSTANCE.d("onRefresh");
        // The animation is loaded afresh on each call and given a linear interpolator for a
        // constant rotation speed. startAnimation replaces any animation already running on the
        // view.
        Animation operatingAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_anim);
        operatingAnim.setInterpolator(new LinearInterpolator());
        ImageView rotateImageView = (ImageView) this.findViewCached(R.id.mRotateView);
        rotateImageView.startAnimation(operatingAnim);
    }

    // 文本“下拉刷新”
    @Override
    public void onFinish() {
        Logger.INSTANCE.d("onVisible");
        TextView textView = (TextView) this.findViewCached(R.id.mText);
        textView.setText("下拉刷新");
    }
}
