/*
 * Wraps three desktop API requests: the user agreement versions for the configured app id, an
 * upload of strategy report data, and the latest release. Each method looks up the API from
 * ApiManager at the moment it is called. When no API instance is available it returns null instead
 * of an Observable, so callers must check for null before subscribing.
 */
package app.upgrade2;

import app.api.ApiManager;
import app.api.DesktopApi;
import app.util2.AppConfig;
import com.landaren.desktopportal.bean.BaseBean;
import com.landaren.desktopportal.upgrade.entities.LatestAgreeBean;
import com.landaren.desktopportal.upgrade.entities.LatestReleaseBean;
import com.landaren.desktopportal.upgrade.entities.ReportStrategyVoBean;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpgradeRepository {

    @Nullable
    public final Observable<LatestAgreeBean> fetchLatestAgreement() {
        DesktopApi desktopApi = ApiManager.INSTANCE.getDesktopApi();
        if (desktopApi != null) {
            return desktopApi.getUserAgreementVersions(AppConfig.INSTANCE.getAppId());
        }
        return null;
    }

    @Nullable
    public final Observable<BaseBean<Object>> reportStrategy(@NotNull ReportStrategyVoBean reportStrategyVoBean) {
        // A null argument throws here, before any API lookup takes place.
        Intrinsics.checkNotNullParameter(reportStrategyVoBean, "reportStrategyVoBean");
        DesktopApi desktopApi = ApiManager.INSTANCE.getDesktopApi();
        if (desktopApi != null) {
            return desktopApi.reportStrategyData(reportStrategyVoBean);
        }
        return null;
    }

    @Nullable
    public final Observable<LatestReleaseBean> fetchLatestRelease() {
        DesktopApi desktopApi = ApiManager.INSTANCE.getDesktopApi();
        if (desktopApi != null) {
            return desktopApi.getLatestRelease();
        }
        return null;
    }
}
