/*
 * Configures the MetaKeeper singleton at startup. It builds a config whose debug flag follows the
 * caller's flag and initializes the keeper with it. It then sets the device id, a fixed region and
 * the app channel.
 */
package app.startup.task;

import android.content.Context;

import app.util2.AppChannel;
import app.util2.DeviceUtils;

import crash.report.MetaKeeper;
import crash.report.MetaConfig.Builder;

import org.jetbrains.annotations.NotNull;

public final class AppSdkConfig {

    public static final void init(@NotNull Context context, boolean isDebug) {
        applyConfig(context, isDebug);
    }

    public static final void applyConfig(@NotNull Context context, boolean isDebug) {
        final MetaKeeper keeper = MetaKeeper.INSTANCE;
        final Builder builder = new Builder();
        builder.setDebugEnabled(isDebug);
        // The keeper is initialized with the built config first, and the device, region and
        // channel values are set on it only afterwards.
        keeper.init(context, builder.build());
        keeper.setUserDeviceId(DeviceUtils.INSTANCE.getDeviceId2(context));
        keeper.setRegion("cn");
        keeper.setChannel(AppChannel.getAppChannel(context));
    }
}
