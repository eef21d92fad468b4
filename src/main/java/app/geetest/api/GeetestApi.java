package app.geetest.api;

import com.landaren.desktopportal.bean.BaseBean;
import com.landaren.desktopportal.manager.gee.bean.GeeCreateMMTBean;
import com.landaren.desktopportal.manager.gee.bean.GeeVerificationVoBean;

import app.api.ApiManager;

import f.a.b0;

import i.b3.w.k0;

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
    public final b0<GeeCreateMMTBean> requestCreateMMT() {
        // Asks the service to create a verification challenge. The returned stream may be null.
        return ApiManager.INSTANCE.getService().createMMT();
    }

    /**
     * 验证极验信息
     */
    @Nullable
    public final b0<BaseBean<Object>> verifyGeetest(
            @NotNull String geetest_challenge, @NotNull String geetest_validate, @NotNull String geetest_seccode) {
        // The challenge, validate and seccode strings are all required and are sent together in
        // one request body.
        k0.e(geetest_challenge, "geetest_challenge");
        k0.e(geetest_validate, "geetest_validate");
        k0.e(geetest_seccode, "geetest_seccode");
        return ApiManager.INSTANCE.getService().verification(
                new GeeVerificationVoBean(geetest_challenge, geetest_validate, geetest_seccode));
    }
}
