/*
 * Receives push events from PushManager: onInit after registration and onMessage for each decoded
 * PushBean.
 */
package push;

import android.content.Context;

import com.landaren.pushcore.PushBean;

import org.jetbrains.annotations.NotNull;

public interface PushCallback {
    void onInit(@NotNull Context context);

    void onMessage(@NotNull PushBean pushBean);
}
