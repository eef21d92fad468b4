package app.home.viewmodel;

import androidx.lifecycle.LiveData;

import app.log.Logger;

import d.q.h0;
import d.q.t0;

import i.b3.w.k0;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：主页的ui状态，控制显示
 */
public final class HomeUiViewModel extends t0 {

    /**
     * 主要内容是否显示
     */
    public final h0<Boolean> contentVisible = new h0<>();
    /**
     * 底部导航栏是否显示
     */
    public final h0<Boolean> bottomBarVisible = new h0<>();

    /**
     * Whether the blur layer is shown. resetState turns it off together with the content and the
     * bottom bar.
     */
    public final h0<Boolean> blurVisible = new h0<>();

    /**
     * resetState leaves the blur ratio as it was.
     */
    public final h0<Float> blurRatio = new h0<>();


    @NotNull
    public final LiveData<Boolean> observeBlurVisible() {
        return blurVisible;
    }


    @NotNull
    public final LiveData<Boolean> observeBottomBarVisible() {
        return bottomBarVisible;
    }

    @NotNull
    public final LiveData<Boolean> observeContentVisible() {
        return contentVisible;
    }

    @NotNull
    public final LiveData<Float> observeBlurRatio() {
        return blurRatio;
    }

    public final void hideContent2() {
        Logger.INSTANCE.log("hideContent() called");
        contentVisible.b(false);
    }

    public final void showContent2() {
        Logger.INSTANCE.log("showContent() called");
        contentVisible.b(true);
    }

    public final void requestHideBottomBar2() {
        Logger.INSTANCE.log("requestHideBottomBar() called");
        bottomBarVisible.b(false);
    }

    public final void requestShowBottomBar2() {
        Logger.INSTANCE.log("requestShowBottomBar() called");
        bottomBarVisible.b(true);
    }

    public final void setBlurVisible2(boolean visible) {
        Logger.INSTANCE.log("setBlurVisible() called with: visible = " + visible);
        blurVisible.b(visible);
    }

    public final void setBlurRatio(float ratio) {
        blurRatio.b(ratio);
    }


    /**
     * Turns content, blur and bottom bar all off. The blur ratio is left unchanged.
     */
    public final void resetState() {
        contentVisible.b(false);
        blurVisible.b(false);
        bottomBarVisible.b(false);
    }

    /**
     * Returns false both before any value has been set and when the value is false.
     */
    public final boolean isContentVisible() {
        return k0.a(contentVisible.a(), Boolean.valueOf(true));
    }
}
