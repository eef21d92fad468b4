package app.net.error;

import app.log.Logger;
import app.util2.AppUtils;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default error handler of the api requests: logs the error, then hands the server error code
 * (ApiException.code, -1 for any other error) to onErrorCode, or without one shows the server
 * message as a toast.
 */
public class ErrorConsumer implements Consumer<Throwable> {

    @Nullable
    private final Function1<? super Integer, Unit> onErrorCode;

    public ErrorConsumer() {
        this(null);
    }

    public ErrorConsumer(@Nullable Function1<? super Integer, Unit> onErrorCode) {
        this.onErrorCode = onErrorCode;
    }

    @Override
    public void accept(@NotNull Throwable t) {
        // Every error is logged, whatever follows.
        Logger.INSTANCE.e("request error: " + t, t);
        // With a handler no toast is shown; any throwable other than ApiException reaches it as
        // -1.
        if (onErrorCode != null) {
            onErrorCode.invoke(t instanceof ApiException ? ((ApiException) t).getCode() : -1);
        } else if (t instanceof ApiException) {
            // Without a handler, errors other than ApiException are only logged.
            AppUtils.showToast(((ApiException) t).getErrorMessage(), true, false);
        }
    }
}
