/*
 * Works out the app's distribution channel and its build flavour. getAppChannel asks
 * ApkChannelUtils for the channel and falls back to defaultChannel. getBuildTypeByAppChannel
 * starts from the AppConfig region tag, or "CN" when there is none, and lets debug builds override
 * it with the custom URL value. It then logs the result and maps it to a BuildType.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.apk.ApkChannelUtils;
import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppChannel {
    @NotNull
    public static final String defaultChannel = "dp_gp";

    /**
     * A null or zero-length tag falls through to "CN".
     */
    public static final String getDefaultRegion() {
        AppConfig config = AppConfig.INSTANCE;
        boolean hasTag;
        if (config.getTag() != null) {
            if (config.getTag().length() > 0) {
                hasTag = true;
            } else {
                hasTag = false;
            }
            if (hasTag) {
                return config.getTag();
            }
        }
        return "CN";
    }

    @NotNull
    public static final String getAppChannel(@NotNull Context $this$getAppChannel) {
        Intrinsics.checkNotNullParameter($this$getAppChannel, "$this$getAppChannel");
        String channel = ApkChannelUtils.getChannel($this$getAppChannel);
        // TextUtils.isEmpty covers both null and "", so neither reaches the caller.
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }

    @NotNull
    public static final BuildType getBuildTypeByAppChannel(@NotNull Context $this$getBuildTypeByAppChannel) {
        String channel = getDefaultRegion();
        if (AppConfig.INSTANCE.getDebugBuild()) {
            CharSequence customUrl = AppConfig.INSTANCE.getCustomUrl();
            if (customUrl != null && customUrl.length() != 0) {
                channel = AppConfig.INSTANCE.getCustomUrl();
            }
        }
        Logger.log("getBuildTypeByAppChannel " + channel);
        // Example: "GP" gives BUILD_OVERSEA_GOOGLE_PLAY and "OS" gives BUILD_GLOBAL, while "CN",
        // any other tag or a custom URL string all give BUILD_CHINA.
        if (!Intrinsics.areEqual(channel, "GP")) {
            return Intrinsics.areEqual(channel, "OS") ? BuildType.BUILD_GLOBAL : BuildType.BUILD_CHINA;
        } else
            return BuildType.BUILD_OVERSEA_GOOGLE_PLAY;
    }
}
