package app.login.api;

import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean;
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean;
import com.landaren.desktopportal.login.bean.RegistrableDataBean;

import app.api.ApiManager;
import app.api.DesktopApi;

import f.a.b0;

import i.b3.w.Intrinsics;

import m.c.a.NotNull;
import m.c.a.Nullable;

/**
 * Registration requests. The two register methods return null instead of throwing when the API
 * instance is null.
 */
public final class RegisterService {
    /**
     * ## 检查邮箱是否可注册
     */
    public final @Nullable b0<RegistrableDataBean> checkEmailRegistrable(@NotNull String email) {
        Intrinsics.e(email, "email");
        // The result is annotated nullable, but this method adds no null handling of its own. It
        // returns whatever the API returns.
        return ApiManager.INSTANCE.getApi().isEmailRegistrable(email);
    }

    /**
     * ## 携带极验校验结果请求邮箱验证码
     */
    public final @Nullable b0<LoginMobCaptchaBean> requestEmailCaptcha(
            @NotNull String action_type, @NotNull String email, @NotNull String mmt_key,
            @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.e(action_type, "action_type");
        Intrinsics.e(email, "email");
        Intrinsics.e(mmt_key, "mmt_key");
        Intrinsics.e(geetest_challenge, "geetest_challenge");
        Intrinsics.e(geetest_validate, "geetest_validate");
        Intrinsics.e(geetest_seccode, "geetest_seccode");
        return ApiManager.INSTANCE.getApi().createEmailCaptcha(
                action_type, email, mmt_key, geetest_challenge, geetest_validate, geetest_seccode
        );
    }

    /**
     * ## 携带极验校验结果请求手机验证码
     */
    public final @Nullable b0<LoginMobCaptchaBean> requestMobileCaptcha(
            @NotNull String action_type, @NotNull String mobile, @NotNull String mmt_key,
            @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.e(action_type, "action_type");
        Intrinsics.e(mobile, "mobile");
        Intrinsics.e(mmt_key, "mmt_key");
        Intrinsics.e(geetest_challenge, "geetest_challenge");
        Intrinsics.e(geetest_validate, "geetest_validate");
        Intrinsics.e(geetest_seccode, "geetest_seccode");
        // 其余参数使用接口默认值
        return DesktopApi.DefaultImpls.requestMobileCaptcha$default(
                ApiManager.INSTANCE.getApi(), action_type, mobile, mmt_key,
                geetest_challenge, geetest_validate, geetest_seccode,
                null, false, 192, null
        );
    }

    /**
     * ## 邮箱注册
     */
    public final @Nullable b0<LoginCreateMobCaptchaBean> registerByEmail(
            @NotNull String email, @NotNull String mobileCaptcha, @NotNull String password) {
        Intrinsics.e(email, "email");
        Intrinsics.e(mobileCaptcha, "mobileCaptcha");
        Intrinsics.e(password, "password");
        DesktopApi originApi = ApiManager.INSTANCE.getApi();
        // Guards a null API instance. In that case the caller gets null rather than an observable,
        // and must check for it before subscribing.
        if (originApi != null) {
            // Mask 8 sets bit 3, so the false placeholder is replaced by the interface default.
            // The mobileCaptcha argument is sent in the captcha position for email registration.
            return DesktopApi.DefaultImpls.requestRegisterOversea$default(
                    originApi, email, mobileCaptcha, password, false, 8, null
            );
        }
        return null;
    }

    /**
     * ## 手机号注册
     */
    public final @Nullable b0<LoginCreateMobCaptchaBean> registerByMobile(
            @NotNull String mobile, @NotNull String mobileCaptcha, @NotNull String password) {
        Intrinsics.e(mobile, "mobile");
        Intrinsics.e(mobileCaptcha, "mobileCaptcha");
        Intrinsics.e(password, "password");
        DesktopApi originApi = ApiManager.INSTANCE.getApi();
        if (originApi != null) {
            // Mask 56 sets bits 3, 4 and 5. The 0L, 0 and false placeholders all take their
            // interface defaults.
            return DesktopApi.DefaultImpls.requestRegister$default(
                    originApi, mobile, mobileCaptcha, password, 0L, 0, false, 56, null
            );
        }
        return null;
    }
}
