/*
 * Listener for a task's lifecycle: start, a result map that may be null, completion and
 * cancellation.
 */
package com.landaren.report;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface TaskCallback {
    void cancel();

    void onComplete();

    void onResult(@Nullable Map<String, String> map);

    void onStart();
}
