/*
 * Adds an MD5 signature header to outgoing OkHttp requests bound for the A/B test API host and
 * passes every other request through unchanged. The signature is hashed through Md5Kt from the
 * query, the device id and the app token.
 */
package app.abtest2;

import androidx.annotation.NonNull;

import abtest.api.AbTestManager;
import app.net.crypto.Md5Kt;

import java.io.IOException;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SignInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Only requests to the A/B test API host are signed
        if (StringsKt.contains(AbTestManager.INSTANCE.getApi().getUrl(), request.url().host(), false)) {
            String experimentId = request.url().queryParameter("experiment_id");
            // A missing experiment_id becomes empty and scene_id is always empty, so
            // experiment_id=7 yields experiment_id=7&scene_id=&uid=<device id>&key=<token>.
            String signSource = "experiment_id=" + (experimentId == null ? "" : experimentId) + "&scene_id=" + "" + "&uid=" + AbTestManager.INSTANCE.getDeviceId() + "&key=" + AbTestManager.INSTANCE.getAppToken();
            // header() replaces any existing app_sign value with the 32-character lowercase hex
            // digest.
            Request newRequest = request.newBuilder().header("app_sign", Md5Kt.md5(signSource)).build();
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }
}
