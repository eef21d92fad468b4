/*
 * Static hub between a pluggable PushProvider and a single PushCallback. The enable, disable and
 * register calls forward their flag to the provider if one has been set through setProvider, and
 * otherwise do nothing. Incoming events flow the other way: onDataReceived decodes the JSON into a
 * PushBean and onRegistered stores the registration id and flag, and both then notify the
 * callback. register must come before these events, because until then they reach no one.
 */
package push;

import android.content.Context;

import app.util2.AppUtils;
import com.google.gson.Gson;
import com.landaren.pushcore.PushBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushManager {
    /**
     * This is set only by register; while it is null, onDataReceived and onRegistered deliver
     * nothing.
     */
    public static PushCallback callback;
    /**
     * This is written only by onRegistered; enablePush does not change it, so isEnabled reports
     * the state from the last registration.
     */
    public static boolean enabled;
    public static final PushManager INSTANCE = new PushManager();
    @Nullable
    public static PushProvider provider;
    @Nullable
    public static String registrationId;

    @Nullable
    public static PushProvider getProvider() {
        return provider;
    }

    public static void disablePush(@NotNull Context context, boolean enabled) {
        PushProvider pushProvider = provider;
        if (pushProvider != null) {
            pushProvider.setLogEnabled(context, enabled);
        }
    }

    public static void register(@NotNull Context context, boolean enabled, @NotNull PushCallback pushCallback) {
        PushProvider pushProvider = provider;
        if (pushProvider != null) {
            // With no provider set, the flag is ignored and only the callback is stored.
            pushProvider.setNotificationEnabled(context, enabled);
        }
        callback = pushCallback;
    }

    public static void setProvider(@Nullable PushProvider pushProvider) {
        provider = pushProvider;
    }

    public static void onDataReceived(@NotNull String json) {
        // A new Gson is created for each message; malformed JSON throws JsonSyntaxException out of
        // this method before the callback runs.
        PushBean pushBean = new Gson().fromJson(json, PushBean.class);
        PushCallback pushCallback = callback;
        if (pushCallback != null) {
            pushCallback.onMessage(pushBean);
        }
    }

    public static void onRegistered(@Nullable String regId, boolean pushEnabled) {
        registrationId = regId;
        enabled = pushEnabled;
        PushCallback pushCallback = callback;
        if (pushCallback != null) {
            // onInit receives the application from AppUtils rather than a context supplied by the
            // caller.
            pushCallback.onInit(AppUtils.getApplication());
        }
    }

    @Nullable
    public static String getRegistrationId() {
        return registrationId;
    }

    public static void enablePush(@NotNull Context context, boolean enabled) {
        PushProvider pushProvider = provider;
        if (pushProvider != null) {
            pushProvider.setPushEnabled(context, enabled);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
