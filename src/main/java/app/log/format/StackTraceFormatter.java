package app.log.format;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description  : Stack 格式化类.</p>
 */
public interface StackTraceFormatter<T> {
    /**
     * 获取StackTrace对象，并格式化
     */
    @NotNull
    String format(T stackTrace);
}
