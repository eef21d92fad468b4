/*
 * OkHttp interceptor that sends requests tagged with a urlname header to a real host. The header's
 * first value names an ApiUrls.ApiType, the build type from AppChannel picks the domestic or
 * overseas ApiDomain, and ApiDomainKt.getAppEnvUrl turns that into a base URL whose scheme, host
 * and port replace the request's. Path, query and other headers are kept, and requests without the
 * header pass through untouched.
 */
package app.api;

import app.util2.AppChannel;
import app.util2.AppUtils;
import app.util2.BuildType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 假 url 域名 重映射,判断当前请求头是否有urlname,有则为需要重映射的地址
 */
public final class UrlRewriteInterceptor implements Interceptor {

    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        HttpUrl originalUrl = request.url();
        Request.Builder requestBuilder = request.newBuilder();
        List urlName = request.headers("urlname");
        // Only the first urlname value is read, and the header is removed from the builder so the
        // rebuilt request does not send it; if fromName yields null, the switch throws
        // NullPointerException.
        if (!urlName.isEmpty()) {
            requestBuilder.removeHeader("urlname");
            ApiUrls.ApiType apiType = ApiUrls.INSTANCE.fromName((String)urlName.get(0));
            ApiDomain domain;
            BuildType buildType = AppChannel.getBuildTypeByAppChannel(AppUtils.getApplication());
            ApiDomain candidate;
            switch(apiType) {
                case API_TAKUMI:
                    // BUILD_CHINA and DEBUG builds use the domestic domain, and every other build
                    // type uses the overseas one; for example, API_TAKUMI on a DEBUG build
                    // resolves to DATA_CDN_API.
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.DATA_CDN_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.DATA_CDN_API;
                    }
                    domain = candidate;
                    break;
                case API_LOGIN:
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.LOGIN_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.LOGIN_API;
                    }
                    domain = candidate;
                    break;
                // Resolves exactly as API_LOGIN does, so both names reach the same domain for a
                // given build type.
                case API_LOGIN_OVERSEA:
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.LOGIN_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.LOGIN_API;
                    }
                    domain = candidate;
                    break;
                case API_BBS_TAKUMI:
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.DATA_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.DATA_API;
                    }
                    domain = candidate;
                    break;
                case API_BBS_TAKUMI_OVERSEA:
                    // The one type that ignores the build type and always uses the overseas
                    // domain.
                    domain = ApiDomain.LOGIN_DATA__OVERSEA_API;
                    break;
                case API_UPGRADE:
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.UPGRADE_DATA_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.UPDATE_DATA_API;
                    }
                    domain = candidate;
                    break;
                case API_GET_TOKEN:
                    if (buildType != BuildType.BUILD_CHINA && buildType != BuildType.DEBUG) {
                        candidate = ApiDomain.GET_TOKEN_DATA_OVERSEA_API;
                    } else {
                        candidate = ApiDomain.GET_TOKEN_DATA_API;
                    }
                    domain = candidate;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String domainUrl = ApiDomainKt.getAppEnvUrl(domain);
            // HttpUrl.parse returns null for a string that is not a valid http or https URL, such
            // as an override set to a bare host without a scheme.
            HttpUrl newUrl = HttpUrl.parse(domainUrl);
            // 假url替换
            if (newUrl != null) {
                // Only scheme, host and port come from the domain URL; with prod DATA_API, a
                // request for /a?x=1 on a placeholder host becomes /a?x=1 on that domain's host
                // over https, port 443.
                request = requestBuilder.url(originalUrl
                        .newBuilder()
                        .scheme(newUrl.scheme())
                        .host(newUrl.host())
                        .port(newUrl.port())
                        .build()
                ).build();
                return chain.proceed(request);
            }
        }

        // Reached without a urlname header or when parsing fails; in the latter case the original
        // request, urlname header included, is sent unchanged.
        return chain.proceed(request);
    }
}
