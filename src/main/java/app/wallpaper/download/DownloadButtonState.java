/*
 * Download button states, each pairing the string and the color resource that a button shows for
 * that state.
 */
package app.wallpaper.download;

import com.landaren.desktopportal.R;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

public enum DownloadButtonState {


    NONE(R.string.download_btn_str_none, R.color.text_gray_C3C4C8),

    NEW(R.string.download_btn_str_download, R.color.color_ff4eb1b3),

    UPDATE(R.string.download_btn_str_update, R.color.color_f2febd4d),

    /**
     * STOP and IN_PROGRESS share the same color and differ only in their text.
     */
    STOP(R.string.download_btn_str_pause, R.color.color_ff424f6b),

    IN_PROGRESS(R.string.download_btn_str_in_progress, R.color.color_ff424f6b),

    INSTALL(R.string.download_btn_str_install, R.color.color_ff4eb1b3),

    CURRENT(R.string.download_btn_str_current, R.color.color_3D424F6B);

    /**
     * These hold Android resource ids, not the resolved text or color, so they must be resolved
     * against resources before display.
     */
    public final int textRes;
    public final int colorRes;

    DownloadButtonState(@StringRes int textRes, @ColorRes int colorRes) {
        this.textRes = textRes;
        this.colorRes = colorRes;
    }

    public final int getTextRes() {
        return textRes;
    }

    public final int getColorRes() {
        return colorRes;
    }
}
