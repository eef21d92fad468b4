/*
 * Maps each DownloadButtonState constant, by its ordinal, to a case number from 1 to 7 for switch
 * statements over the download button state.
 */
package app.ui.download.state;

import app.wallpaper.download.DownloadButtonState;

public final class DownloadStatusSwitchMap {
    /**
     * Length follows the enum's constant count, so any constant not set in the static block reads
     * as 0.
     */
    public static final int[] $SwitchMap$app$download$model$DownloadStatus = new int[DownloadButtonState.values().length];

    static {
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.IN_PROGRESS.ordinal()] = 1;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.STOP.ordinal()] = 2;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.INSTALL.ordinal()] = 3;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.CURRENT.ordinal()] = 4;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.UPDATE.ordinal()] = 5;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.NEW.ordinal()] = 6;
        $SwitchMap$app$download$model$DownloadStatus[DownloadButtonState.NONE.ordinal()] = 7;
    }
}
