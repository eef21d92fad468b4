package app.log.format;

import m.c.a.d_2;

/**
 * <p>Description  : Stack 格式化类.</p>
 */
public interface StackTraceFormatter<T> {
    /**
     * 获取StackTrace对象，并格式化
     */
    @d_2
    String format(T stackTrace);
}
