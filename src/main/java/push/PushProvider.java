/*
 * Push backend that PushManager forwards to, offering tag binding, a registration id and separate
 * switches for logging, notifications and push delivery; every method except getRegistrationId
 * takes a Context.
 */
package push;

import android.content.Context;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PushProvider {
    void bindTags(@NotNull Context context, @NotNull List<String> list);

    @NotNull
    String getRegistrationId();

    void setLogEnabled(@NotNull Context context, boolean enabled);

    void setNotificationEnabled(@NotNull Context context, boolean enabled);

    void setPushEnabled(@NotNull Context context, boolean enabled);
}
