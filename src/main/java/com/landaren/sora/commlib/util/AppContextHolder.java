package com.landaren.sora.commlib.util;

import android.app.Application;

/**
 * Holds the Application, set once from Application.onCreate, for code that has no Context of its own.
 */
public final class AppContextHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
