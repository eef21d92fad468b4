package app.bridge;

import com.landaren.dpcommlib.webview.bean.JSJsonParamsBean;

import org.jetbrains.annotations.NotNull;

/**
 * js bridge handler
 * <p>
 * 要在模块中实现我们的handler，请实现此接口
 */

public interface JsBridgeHandler {

    /**
     *
     * @return @NotNull apis
     */
    @NotNull
    String[] getApiNames();

    /**
     *
     * @param host @NotNull
     * @param params @NotNull
     */
    void handle(@NotNull BridgeHost host, @NotNull JSJsonParamsBean params);

}
