/*
 * Process-wide cache of download strings. getString2 prefers freshly resolved text and stores each
 * non-blank result. When the fresh text is blank, it falls back to the last cached value, or else
 * to the application's own resource. showDownloadToasts fills the cache ahead of time for three
 * toast strings.
 */
package app.wallpaper.download;

import com.landaren.desktopportal.R;

import app.util2.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 实时获取最新的对应语言的文案，获取为空时使用上次缓存的文案
 */
public final class DownloadStringCache {

    /**
     * Keyed by string resource id; an entry is written only when the fresh text is non-blank.
     */
    public static final Map<Integer, String>   strCache  = new LinkedHashMap<>();
    public static final  DownloadStringCache INSTANCE = new DownloadStringCache();

    @NotNull
    public final String getString2(int res) {
        // Example: if AppUtils.getString returns blank and the map holds earlier text, that text
        // is returned. With no earlier text, the application context resolves the id instead.
        String lastStr = strCache.get(res);
        String str     = AppUtils.getString(res);
        if (StringsKt.isBlank(str)) {
            if (lastStr == null || StringsKt.isBlank(lastStr)) {
                lastStr = AppUtils.getApplication().getString(res);
            }
            Intrinsics.checkNotNullExpressionValue(lastStr, "if (lastStr.isNullOrBlan\u2026    lastStr\n            }");
            str = lastStr;
        } else {
            strCache.put(res, str);
        }
        return str;
    }

    /**
     * Despite its name, this only fills the cache. The returned strings are discarded and nothing
     * is displayed.
     */
    public final void showDownloadToasts() {
        // 预先获取下载相关文案，写入缓存
        DownloadStringCache.INSTANCE.getString2(R.string.download_dialog_wifi_switch_toast);
        DownloadStringCache.INSTANCE.getString2(R.string.download_dialog_error_toast_not_enough);
        DownloadStringCache.INSTANCE.getString2(R.string.download_dialog_error_toast);
    }
}
