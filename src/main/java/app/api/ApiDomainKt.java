/*
 * Resolves an ApiDomain constant to one base URL string for the running environment.
 */
package app.api;

import com.landaren.desktopportal.config.CommConstants;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：域名工具类
 */
public final class ApiDomainKt {

    @NotNull
    public static final String getAppEnvUrl(@NotNull ApiDomain $this$getAppEnvUrl) {
        Intrinsics.checkNotNullParameter($this$getAppEnvUrl, "$this$getAppEnvUrl");
        // The desktopportal.api.host setting (tests, start harness) sends every API domain to one host.
        String host = System.getProperty("desktopportal.api.host");
        // The override is returned verbatim, before the environment is read.
        if (host != null) {
            return host;
        }
        // Environment 0 selects dev, 1 selects beta, and any other value falls through to prod;
        // for example, 2 or -1 both yield prodUrl.
        int env = CommConstants.Companion.getCURRENT_APP_ENV();
        String url;
        switch(env) {
            case 0:
                url = $this$getAppEnvUrl.getDevUrl();
                break;
            case 1:
                url = $this$getAppEnvUrl.getBetaUrl();
                break;
            default:
                url = $this$getAppEnvUrl.getProdUrl();
        }

        return url;
    }
}
