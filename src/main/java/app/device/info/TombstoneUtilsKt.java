/*
 * Static helpers around xcrash tombstone files and the current process. parseTombstone checks the
 * path, that the file exists and that it is not empty before handing it to TombstoneParser. It
 * reports each failure through LoggerHolder and KibanaManager and returns null. An empty file is
 * also deleted through deleteFile, which forwards to TombstoneManager. isMainProcess builds on
 * getCurrentProcessName, and parseLatestTombstone parses the first file that TombstoneManager
 * lists.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import crash.report.LoggerHolder;
import crash.kibana.KibanaManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public final class TombstoneUtilsKt {
    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    @NotNull
    public static final String getCurrentProcessName() {
        String processName;
        // From API 28 the public Application.getProcessName is used and the reflective path below
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            return processName;
        }
        try {
            // Before API 28 the process name is only reachable through the hidden ActivityThread
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver.
            Object result = declaredMethod.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A reflection failure or a non-String result falls through to an empty name, which
        // isMainProcess will not match against a package name.
        return "";
    }

    @Nullable
    public static final Map<String, String> parseTombstone(@Nullable String logPath, @Nullable String extraInfo) {
        if (logPath == null || logPath.length() == 0) {
            LoggerHolder.getInstance().e("tombstoneParserExt", "logPath is empty: " + logPath);
            KibanaManager.getInstance().reportError("err_parse_path_is_empty");
            return null;
        }
        File file = new File(logPath);
        if (!file.exists()) {
            LoggerHolder.getInstance().e("tombstoneParserExt", "file dose not exists: " + logPath);
            KibanaManager.getInstance().reportError("err_parse_file_not_exist");
            return null;
        }
        if (file.length() == 0L) {
            LoggerHolder.getInstance().e("tombstoneParserExt", "file is empty: " + logPath);
            KibanaManager.getInstance().reportError("err_parse_file_is_empty");
            // A zero-length file has nothing to parse, so it is removed before null is returned.
            deleteFile(logPath);
            return null;
        }
        try {
            Map<String, String> result = TombstoneParser.parse(logPath, extraInfo);
            // This changes the map that TombstoneParser.parse returned and replaces any FilePath
            // entry the parser produced.
            result.put("FilePath", logPath);
            String sdkError = result.get("xcrash error");
            // An xcrash error entry is only reported, and the map is still returned to the caller.
            if (sdkError != null) {
                LoggerHolder.getInstance().e("tombstoneParserExt", "crash sdk internal error: " + sdkError);
                KibanaManager.getInstance().reportError("err_sdk_internal_error", null, sdkError);
            }
            return result;
        } catch (Throwable t) {
            LoggerHolder.getInstance().e("tombstoneParserExt", "tombstone parser throwable occurs: " + logPath);
            KibanaManager.getInstance().reportError("err_parse_tombstone_error", t);
            return null;
        }
    }

    public static final void deleteFile(@Nullable String path) {
        if (path == null || path.length() == 0) {
            KibanaManager.getInstance().reportError("err_delete_file_path_is_empty");
            return;
        }
        // Empty or null paths are reported and never reach TombstoneManager.deleteTombstone.
        TombstoneManager.deleteTombstone(path);
    }

    public static final boolean isMainProcess(@NotNull Context context) {
        // Any process whose name differs from the package name returns false, including the case
        // where the name lookup failed.
        return getCurrentProcessName().equals(context.getPackageName());
    }

    @Nullable
    public static final Map<String, String> parseLatestTombstone() throws IOException {
        // IOException is declared for TombstoneParser.parse(File), so failures there propagate
        // instead of being reported as in parseTombstone.
        File[] listTombstones = TombstoneManager.getAllTombstones();
        // Only the first entry of TombstoneManager.getAllTombstones() is parsed; an empty listing returns null.
        if (!(listTombstones.length == 0)) {
            return TombstoneParser.parse(listTombstones[0]);
        }
        return null;
    }
}
