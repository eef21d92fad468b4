/*
 * Registers every AbTestExp constant with the SDK's own AbTestManager singleton, passing the
 * application, a device id and the mainland API, then records success in a static flag. init
 * returns early without touching the SDK while the first-run dialog should still be shown, so the
 * flag stays false until a later call gets past that check.
 */
package app.abtest;

import android.app.Application;

import com.landaren.sora.sdk.abtest.bean.AbTestApi;
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean;

import app.util2.DeviceUtils;
import app.util2.FirstRunDialogState;
import com.landaren.sora.commlib.util.AppContextHolder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Abtest管理类,SDK初始化
 */
public final class AbTestManager {

    @NotNull
    public static final AbTestApi defaultApi = AbTestApi.MAINLAND;

    public static boolean initialized;

    public static final AbTestManager INSTANCE = new AbTestManager();

    public final void init() {
        // Returning here leaves initialized false, and nothing in this class calls init again.
        if (
                FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()
        ) {
            return;
        }

        abtest.api.AbTestManager sdk = abtest.api.AbTestManager.INSTANCE;
        Application application = AppContextHolder.getApplication();
        String deviceId = DeviceUtils.INSTANCE.getDeviceId2(AppContextHolder.getApplication());
        AbTestApi api = defaultApi;
        AbTestExp[] exps = AbTestExp.values();
        ArrayList<RegisterExpBean> expList = new ArrayList<>(exps.length);
        for (AbTestExp exp : exps) {
            expList.add(exp.getExpBean());
        }
        sdk.init(application, deviceId, api, expList, null);
        // Set only after sdk.init returns; if that call throws, the flag stays false.
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Writes the static field shared by all callers, so it can mark the SDK as ready even when
     * init never ran.
     */
    public final void setInitialized(boolean initialized) {
        AbTestManager.initialized = initialized;
    }

    @NotNull
    public final AbTestApi getDefaultApi() {
        return defaultApi;
    }
}
