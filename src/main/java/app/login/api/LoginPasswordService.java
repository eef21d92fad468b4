/*
 * Wraps the password login endpoints. These are a plain account and password login, and two
 * Geetest-verified variants that forward the same seven arguments to loginByPasswordOversea or
 * loginByPassword. A further method creates Geetest data stamped with the current time. Every
 * method null-checks its reference arguments and returns the API's Observable as is.
 */
package app.login.api;

import com.landaren.desktopportal.login.bean.CreateMMTBean;
import com.landaren.desktopportal.login.bean.LoginPwdBean;

import app.api.ApiManager;
import app.api.DesktopApi;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Has no fields, so one instance can serve any number of calls; the API object is fetched from
 * ApiManager.INSTANCE per call.
 */
public final class LoginPasswordService {
    /**
     * ## 使用账号密码登录
     */
    public final @NotNull Observable<LoginPwdBean> loginWithPassword(@NotNull String account, @NotNull String password) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(password, "password");
        // The plain login goes through loginByThirdparty, not loginByPassword, and carries no
        // Geetest fields.
        return ApiManager.INSTANCE.getApi().loginByThirdparty(account, password);
    }

    /**
     * ## 携带极验校验结果的账号密码登录（loginByPasswordOversea）
     */
    public final @NotNull Observable<LoginPwdBean> verifyPasswordGeetest(
            @NotNull String account, @NotNull String password, boolean param,
            @NotNull String mmt_key, @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(mmt_key, "mmt_key");
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        // param is a primitive boolean and so needs no check; it is forwarded third, between
        // password and mmt_key.
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        return ApiManager.INSTANCE.getApi().loginByPasswordOversea(
                account, password, param, mmt_key,
                geetest_challenge, geetest_validate, geetest_seccode
        );
    }

    /**
     * ## 携带极验校验结果的账号密码登录（loginByPassword）
     */
    public final @NotNull Observable<LoginPwdBean> loginWithPasswordGeetest(
            @NotNull String account, @NotNull String password, boolean param,
            @NotNull String mmt_key, @NotNull String geetest_challenge, @NotNull String geetest_validate,
            @NotNull String geetest_seccode) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(mmt_key, "mmt_key");
        Intrinsics.checkNotNullParameter(geetest_challenge, "geetest_challenge");
        Intrinsics.checkNotNullParameter(geetest_validate, "geetest_validate");
        // Argument order matches verifyPasswordGeetest exactly; only the endpoint called differs.
        Intrinsics.checkNotNullParameter(geetest_seccode, "geetest_seccode");
        return ApiManager.INSTANCE.getApi().loginByPassword(
                account, password, param, mmt_key,
                geetest_challenge, geetest_validate, geetest_seccode
        );
    }

    /**
     * ## 创建极验信息
     */
    public final @Nullable Observable<CreateMMTBean> createMMT(int type, int clientType, @NotNull String regionType) {
        // type and clientType are ints and cannot be null. currentTimeMillis is read when
        // createMMT runs, so the value handed to requestCreateMMT is fixed at that moment, not
        // when the Observable is subscribed.
        Intrinsics.checkNotNullParameter(regionType, "regionType");
        // now is the current time, the interface default. The type, clientType and regionType
        // arguments are passed as given.
        return ApiManager.INSTANCE.getApi().requestCreateMMT(
                type, clientType, regionType, System.currentTimeMillis()
        );
    }
}
