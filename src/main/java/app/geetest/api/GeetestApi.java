/*
 * Thin wrapper that makes the two verification calls through the shared service from ApiManager:
 * one creates a challenge and one submits the result.
 */
package app.geetest.api;

import com.landaren.desktopportal.bean.BaseBean;
import com.landaren.desktopportal.manager.gee.bean.GeeCreateMMTBean;
import com.landaren.desktopportal.manager.gee.bean.GeeVerificationVoBean;

import app.api.ApiManager;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述：极验验证码的 apiService
 */
public final class GeetestApi {

    /**
     * 发送极验验证码
     */
    @Nullable
    public final Observable<GeeCreateMMTBean> requestCreateMMT() {
        // The result is returned as the service gives it, without transformation or error
        // handling.
        return ApiManager.INSTANCE.getService().createVerification();
    }

    /**
     * 验证极验信息
     */
    @Nullable
    public final Observable<BaseBean<Object>> verifyGeetest(
            @NotNull String geetest_challenge, @NotNull String geetest_validate, @NotNull String geetest_seccode) {
        // Null arguments fail here, before any request object is built; the three strings are then
        // wrapped, in this order, into one GeeVerificationVoBean body.
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        return ApiManager.INSTANCE.getService().verifyVerification(
                new GeeVerificationVoBean(geetest_challenge, geetest_validate, geetest_seccode));
    }
}
