package app.wallpaper.details;

import app.download.DownloadState;

// Maps DownloadState ordinals to switch case indices.
public final class DownloadStateSwitchMap {
    /**
     * Sized by the enum count; states not listed below keep 0, which matches no case.
     */
    public static final int[] $SwitchMap$app$download$DownloadState = new int[DownloadState.values().length];

    static {
        $SwitchMap$app$download$DownloadState[DownloadState.NEW.ordinal()] = 1;
        $SwitchMap$app$download$DownloadState[DownloadState.UPDATE.ordinal()] = 2;
        $SwitchMap$app$download$DownloadState[DownloadState.STOP.ordinal()] = 3;
        $SwitchMap$app$download$DownloadState[DownloadState.IN_PROGRESS.ordinal()] = 4;
        $SwitchMap$app$download$DownloadState[DownloadState.INSTALL.ordinal()] = 5;
        $SwitchMap$app$download$DownloadState[DownloadState.CURRENT.ordinal()] = 6;
    }
}
