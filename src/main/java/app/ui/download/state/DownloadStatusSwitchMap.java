package app.ui.download.state;

import app.download.model.DownloadStatus;

/**
 * Maps each DownloadStatus ordinal to a fixed case number, so switches stay stable if enum
 * constants are reordered. Unlisted constants map to 0, which matches no case.
 */
public final class DownloadStatusSwitchMap {
    public static final int[] $SwitchMap$app$download$model$DownloadStatus = new int[DownloadStatus.values().length];

    static {
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.IN_PROGRESS.ordinal()] = 1;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.STOP.ordinal()] = 2;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.INSTALL.ordinal()] = 3;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.CURRENT.ordinal()] = 4;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.UPDATE.ordinal()] = 5;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.NEW.ordinal()] = 6;
        $SwitchMap$app$download$model$DownloadStatus[DownloadStatus.NONE.ordinal()] = 7;
    }
}
