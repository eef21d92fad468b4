/*
 * Sends the requests for phone-captcha login. It asks for a phone code with a solved Geetest
 * result, logs in with that code, and exchanges a uid and login ticket for multiple tokens through
 * either of two endpoints. Each method checks its string arguments for null, fetches the API from
 * ApiManager.INSTANCE on every call and returns the endpoint's Observable without subscribing to
 * it. The class keeps no state.
 */
package app.login.api;

import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean;
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean;
import com.landaren.desktopportal.login.bean.MultiTokenBean;

import app.api.ApiManager;
import app.api.DesktopApi;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * ## 验证码登录与多方Token相关请求
 */
public final class LoginCaptchaService {
    /**
     * ## 携带极验校验结果请求手机验证码
     */
    public final @NotNull Observable<LoginMobCaptchaBean> verifyMobileCaptcha(
            @NotNull String action_type, @NotNull String mobile, @NotNull String mmt_key,
            @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        // Checks run in parameter order, so when several arguments are null the exception names
        // action_type first.
        Intrinsics.checkNotNullParameter(action_type, "action_type");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(mmt_key, "mmt_key");
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        // 其余参数使用接口默认值
        return ApiManager.INSTANCE.getApi().requestMobileCaptcha(
                action_type, mobile, mmt_key,
                geetest_challenge, geetest_validate, geetest_seccode,
                "", false
        );
    }

    /**
     * ## 使用手机验证码登录
     */
    public final @NotNull Observable<LoginCreateMobCaptchaBean> createMobileCaptcha(
            @NotNull String mobile, @NotNull String mobileCaptcha) {
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(mobileCaptcha, "mobileCaptcha");
        // No Geetest data is needed here; only the phone number and the code are passed to
        // loginByMobileCaptcha.
        return ApiManager.INSTANCE.getApi().loginByMobileCaptcha(mobile, mobileCaptcha);
    }

    /**
     * ## 使用 loginTicket 请求多方Token
     */
    public final @NotNull Observable<MultiTokenBean> fetchMultiToken(@NotNull String uid, @NotNull String loginTicket) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // uid and loginTicket pass unchanged; a null in either throws before the API is fetched.
        Intrinsics.checkNotNullParameter(loginTicket, "loginTicket");
        // token_types 3 is the interface default.
        return ApiManager.INSTANCE.getApi().requestMultiTokenByLoginTicket(
                uid, loginTicket, 3
        );
    }

    /**
     * ## 通过 requestMultiTokenByLoginTicketOversea 使用 loginTicket 请求多方Token
     */
    public final @NotNull Observable<MultiTokenBean> refreshMultiToken(@NotNull String uid, @NotNull String loginTicket) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Both token methods build identical arguments, so a change to the token type must be made
        // in both places to keep them in step.
        Intrinsics.checkNotNullParameter(loginTicket, "loginTicket");
        // Same arguments as fetchMultiToken. Only the endpoint method differs: this one calls the
        // Oversea variant.
        return ApiManager.INSTANCE.getApi().requestMultiTokenByLoginTicketOversea(
                uid, loginTicket, 3
        );
    }
}
