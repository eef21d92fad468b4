/*
 * Enumerates the experiments registered with the A/B-test SDK. Each constant wraps one
 * RegisterExpBean built from a display name and two integer identifiers.
 */
package app.abtest;

import com.landaren.sora.sdk.abtest.bean.RegisterExpBean;

import org.jetbrains.annotations.NotNull;

public enum AbTestExp {
    CRASH_SDK_EXP(new RegisterExpBean("CrashSDK测试", 213, 5054)),

    ABTEST_RENDER_CREATE(new RegisterExpBean("AbtestRenderCreate", 213, 5067));


    @NotNull
    public final RegisterExpBean expBean;

    AbTestExp(RegisterExpBean expBean) {
        this.expBean = expBean;
    }

    @NotNull
    public final RegisterExpBean getExpBean() {
        return expBean;
    }
}
