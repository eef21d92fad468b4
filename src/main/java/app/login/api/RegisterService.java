/*
 * Sends the requests for account registration: it checks whether an email is free, requests email
 * or phone captchas carrying a solved Geetest result, and submits email or phone registrations.
 * Every method fetches the API from ApiManager.INSTANCE per call and returns the endpoint's
 * Observable. Only the two registration methods test that API for null, and they return null in
 * that case. Callers of those two must therefore handle a null result as well as errors in the
 * stream.
 */
package app.login.api;

import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean;
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean;
import com.landaren.desktopportal.login.bean.RegistrableDataBean;

import app.api.ApiManager;
import app.api.DesktopApi;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless, so its five methods can be called in any order on one instance.
 */
public final class RegisterService {
    /**
     * ## 检查邮箱是否可注册
     */
    public final @Nullable Observable<RegistrableDataBean> checkEmailRegistrable(@NotNull String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        // The email is sent unchanged; no format check happens before the request.
        return ApiManager.INSTANCE.getApi().isEmailRegistrable(email);
    }

    /**
     * ## 携带极验校验结果请求邮箱验证码
     */
    public final @Nullable Observable<LoginMobCaptchaBean> requestEmailCaptcha(
            @NotNull String action_type, @NotNull String email, @NotNull String mmt_key,
            @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.checkNotNullParameter(action_type, "action_type");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mmt_key, "mmt_key");
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        // Unlike requestMobileCaptcha, the email captcha endpoint takes exactly the six given
        // arguments with nothing added.
        return ApiManager.INSTANCE.getApi().createEmailCaptcha(
                action_type, email, mmt_key, geetest_challenge, geetest_validate, geetest_seccode
        );
    }

    /**
     * ## 携带极验校验结果请求手机验证码
     */
    public final @Nullable Observable<LoginMobCaptchaBean> requestMobileCaptcha(
            @NotNull String action_type, @NotNull String mobile, @NotNull String mmt_key,
            @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.checkNotNullParameter(action_type, "action_type");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(mmt_key, "mmt_key");
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        // Same call as LoginCaptchaService.verifyMobileCaptcha, with identical arguments and fixed
        // trailing values.
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        // 其余参数使用接口默认值
        return ApiManager.INSTANCE.getApi().requestMobileCaptcha(
                action_type, mobile, mmt_key,
                geetest_challenge, geetest_validate, geetest_seccode,
                "", false
        );
    }

    /**
     * ## 邮箱注册
     */
    public final @Nullable Observable<LoginCreateMobCaptchaBean> registerByEmail(
            @NotNull String email, @NotNull String mobileCaptcha, @NotNull String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobileCaptcha, "mobileCaptcha");
        Intrinsics.checkNotNullParameter(password, "password");
        // The API is read into a local once, so the null test and the call use the same instance.
        DesktopApi originApi = ApiManager.INSTANCE.getApi();
        if (originApi != null) {
            // is_crypto true is the interface default. The mobileCaptcha argument is sent in the
            // captcha position for email registration.
            return originApi.requestRegisterOversea(
                    email, mobileCaptcha, password, true
            );
        }
        // Reached only when ApiManager has no API; no request is made and the caller gets null
        // rather than an Observable.
        return null;
    }

    /**
     * ## 手机号注册
     */
    public final @Nullable Observable<LoginCreateMobCaptchaBean> registerByMobile(
            @NotNull String mobile, @NotNull String mobileCaptcha, @NotNull String password) {
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(mobileCaptcha, "mobileCaptcha");
        Intrinsics.checkNotNullParameter(password, "password");
        DesktopApi originApi = ApiManager.INSTANCE.getApi();
        if (originApi != null) {
            // The last three arguments are the interface defaults: the current time, not_login 0
            // and is_crypto true.
            return originApi.requestRegister(
                    mobile, mobileCaptcha, password, System.currentTimeMillis(), 0, true
            );
        }
        // Same null outcome as registerByEmail. The phone path also sends a timestamp and a flag
        // that the email path does not, so requestRegister gets six arguments against four for
        // requestRegisterOversea.
        return null;
    }
}
