/*
 * Holds four LiveData values for the home screen: content visibility, bottom bar visibility, blur
 * visibility and blur ratio. Callers change them through the setter-style methods, which log and
 * set the value, and watch them through the observe methods, which return the same objects typed
 * as read-only LiveData.
 */
package app.home.viewmodel;

import androidx.lifecycle.LiveData;

import app.log.Logger;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：主页的ui状态，控制显示
 */
public final class HomeUiViewModel extends ViewModel {

    /**
     * 主要内容是否显示
     */
    public final MutableLiveData<Boolean> contentVisible = new MutableLiveData<>();
    /**
     * 底部导航栏是否显示
     */
    public final MutableLiveData<Boolean> bottomBarVisible = new MutableLiveData<>();

    /**
     * All four start with no value, so observers see nothing until the first set.
     */
    public final MutableLiveData<Boolean> blurVisible = new MutableLiveData<>();

    public final MutableLiveData<Float> blurRatio = new MutableLiveData<>();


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

    /**
     * setValue here must run on the main thread, as LiveData requires for setValue.
     */
    public final void hideContent2() {
        Logger.INSTANCE.log("hideContent() called");
        contentVisible.setValue(false);
    }

    public final void showContent2() {
        Logger.INSTANCE.log("showContent() called");
        contentVisible.setValue(true);
    }

    public final void requestHideBottomBar2() {
        Logger.INSTANCE.log("requestHideBottomBar() called");
        bottomBarVisible.setValue(false);
    }

    public final void requestShowBottomBar2() {
        Logger.INSTANCE.log("requestShowBottomBar() called");
        bottomBarVisible.setValue(true);
    }

    public final void setBlurVisible2(boolean visible) {
        Logger.INSTANCE.log("setBlurVisible() called with: visible = " + visible);
        blurVisible.setValue(visible);
    }

    public final void setBlurRatio(float ratio) {
        blurRatio.setValue(ratio);
    }


    /**
     * Sets content, blur and bottom bar to false but leaves blurRatio at its last value.
     */
    public final void resetState() {
        contentVisible.setValue(false);
        blurVisible.setValue(false);
        bottomBarVisible.setValue(false);
    }

    public final boolean isContentVisible() {
        // A never-set (null) value counts as not visible; only an explicit true returns true.
        return Intrinsics.areEqual(contentVisible.getValue(), Boolean.valueOf(true));
    }
}
