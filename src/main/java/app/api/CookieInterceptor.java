package app.api;

import android.text.TextUtils;

import account.login.AccountManager;
import app.util.AppInfo;

import i.b3.w.k0;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import k.d0;
import k.f0;
import k.w;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：添加 cookie 鉴权与公共请求头
 */
public final class CookieInterceptor implements w {
    @NotNull
    public f0 intercept(@NotNull w.a chain) {
        k0.e(chain, "chain");
        d0 request = chain.request();
        d0.a builder = request.l();
        String uid = AccountManager.INSTANCE.getUserId();
        String ltoken = AccountManager.INSTANCE.getLtoken();
        // The cookie is added only when there is a user id other than "0" and a non-empty ltoken.
        if (!k0.a(uid, "0") && !TextUtils.isEmpty(ltoken)) {
            builder.a(
                    "cookie",
                    "ltuid=" + uid + ";" +
                            "ltoken=" + ltoken + ";");
        }

        // Every entry in the app's common header map is added to every request.
        Map requestHeaders = AppInfo.INSTANCE.getRequestHeaders();
        Iterator headers = requestHeaders.entrySet().iterator();
        while (headers.hasNext()) {
            Map.Entry entry = (Map.Entry) headers.next();
            builder.a((String) entry.getKey(), (String) entry.getValue());
        }

        // Only the first otherUrl value is read. When it is "true", the Referer is also handled.
        List otherUrlHeaders = request.b("otherUrl");
        if (otherUrlHeaders.size() > 0) {
            builder.a("otherUrl");
            if (k0.a(otherUrlHeaders.get(0), "true")) {
                builder.a("Referer");
            }
        }

        return chain.a(builder.a());
    }
}
