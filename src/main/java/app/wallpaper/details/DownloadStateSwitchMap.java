/*
 * Builds a lookup table from each DownloadButtonState ordinal to a case index from 1 to 6, so a
 * switch can branch on the state.
 */
package app.wallpaper.details;

import app.wallpaper.download.DownloadButtonState;

// Maps DownloadState ordinals to switch case indices.
public final class DownloadStateSwitchMap {
    /**
     * The array is sized by values().length, so any state not assigned below keeps the default 0.
     */
    public static final int[] $SwitchMap$app$download$DownloadState = new int[DownloadButtonState.values().length];

    static {
        $SwitchMap$app$download$DownloadState[DownloadButtonState.NEW.ordinal()] = 1;
        $SwitchMap$app$download$DownloadState[DownloadButtonState.UPDATE.ordinal()] = 2;
        $SwitchMap$app$download$DownloadState[DownloadButtonState.STOP.ordinal()] = 3;
        $SwitchMap$app$download$DownloadState[DownloadButtonState.IN_PROGRESS.ordinal()] = 4;
        $SwitchMap$app$download$DownloadState[DownloadButtonState.INSTALL.ordinal()] = 5;
        $SwitchMap$app$download$DownloadState[DownloadButtonState.CURRENT.ordinal()] = 6;
    }
}
