/*
 * Decides whether to ask for the record-audio permission now. It returns true only when enough
 * time has passed since the last request, the permission is not yet held, and the device is not a
 * Huawei one with the Huawei record helper disabled. A true result stores the current time as the
 * new last-request stamp, which throttles the next decision.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.Logger;
import app.task2.Task;
import app.util.HuaweiRecordHelper;
import app.util2.DeviceBrand.DeviceState;
import app.util2.SpEditor;
import app.util2.SpHelper;
import app.util2.SpHelper.SpTable;

import com.landaren.desktopportal.config.Constants;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class RecordPermissionTask extends Task<Boolean> {

    public String[] permissions = {"android.permission.RECORD_AUDIO"};

    @Override
    public void doTask() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences mSharedPreferences = SpHelper.INSTANCE.getPreferences(SpTable.SP_TABLE_COMMON);
        SharedPreferences sharedPreferences = SpHelper.INSTANCE.getPreferences(SpTable.SP_TABLE_COMMON);
        // A missing key defaults to the current time, which gives an elapsed time near zero, so
        // the contains check below is what treats a first run as beyond the period.
        long lastRequestTime = sharedPreferences.getLong("key_record_last_request_time_ms", System.currentTimeMillis());
        boolean hasBeyondPeriod = false;
        // ask again only when never asked or the last request is older than 48 hours
        if (!mSharedPreferences.contains("key_record_last_request_time_ms") || System.currentTimeMillis() - lastRequestTime > Constants.MIN_PERIOD_REQUEST_PERMISSION) {
            hasBeyondPeriod = true;
        }
        boolean hasPermission = PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(this.permissions, this.permissions.length));
        boolean isRequestInHuawei = DeviceState.isHuawei() && !HuaweiRecordHelper.INSTANCE.isHuaweiRecordEnabled();
        Logger.INSTANCE.info("MainPermissionCheckTask# hasBeyondPeriod:" + hasBeyondPeriod + ", hasPermission:" + hasPermission + ", isRequestInHuawei:" + isRequestInHuawei + ", isHuawei:" + DeviceState.isHuawei() + ", isRequestInHuawei:" + HuaweiRecordHelper.INSTANCE.isHuaweiRecordEnabled());
        Boolean shouldRequest = false;
        if (hasBeyondPeriod && !hasPermission && !isRequestInHuawei) {
            // The time is stamped only when a request will be made, so a run that returns false
            // keeps the previous time and the period keeps counting from it.
            SpEditor.putLong(mSharedPreferences, "key_record_last_request_time_ms", System.currentTimeMillis());
            shouldRequest = true;
        }
        finish(shouldRequest);
    }
}
