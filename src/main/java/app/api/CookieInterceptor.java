/*
 * OkHttp interceptor that rewrites each outgoing request: it adds an ltuid/ltoken cookie for a
 * signed-in account, appends the shared headers from AppUtils, and strips the internal otherUrl
 * marker before passing the request on.
 */
package app.api;

import android.text.TextUtils;

import account.login.AccountManager;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：添加 cookie 鉴权与公共请求头
 */
public final class CookieInterceptor implements Interceptor {
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String uid = AccountManager.INSTANCE.getUserId();
        String ltoken = AccountManager.INSTANCE.getLToken();
        // The cookie is added only when the user id is not "0" and the token is non-empty.
        if (!Intrinsics.areEqual(uid, "0") && !TextUtils.isEmpty(ltoken)) {
            builder.addHeader(
                    "cookie",
                    "ltuid=" + uid + ";" +
                            "ltoken=" + ltoken + ";");
        }

        Map requestHeaders = AppUtils.INSTANCE.getRequestHeaders();
        Iterator headers = requestHeaders.entrySet().iterator();
        // addHeader appends, so a header the request already carries is kept alongside the shared
        // one.
        while (headers.hasNext()) {
            Map.Entry entry = (Map.Entry) headers.next();
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }

        // Runs after the shared headers are added, so a Referer from either source is dropped when
        // the first otherUrl value is "true"; the marker itself is removed whenever present.
        List otherUrlHeaders = request.headers("otherUrl");
        if (otherUrlHeaders.size() > 0) {
            builder.removeHeader("otherUrl");
            if (Intrinsics.areEqual(otherUrlHeaders.get(0), "true")) {
                builder.removeHeader("Referer");
            }
        }

        return chain.proceed(builder.build());
    }
}
