package app.api;

import com.landaren.desktopportal.config.CommConstants;

import i.b3.w.k0;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：域名工具类
 */
public final class ApiDomainKt {

    @NotNull
    public static final String getAppEnvUrl(@NotNull ApiDomain $this$getAppEnvUrl) {
        k0.e($this$getAppEnvUrl, "$this$getAppEnvUrl");
        // 0 selects dev and 1 selects beta. Any other value, including unknown ones, falls back to
        // prod.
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
