/*
 * Maps each TabGravity constant, by its ordinal, to a fixed case number from 1 to 4 for use in
 * switch statements over tab gravity.
 */
package app.tabs;

import com.landaren.desktopportal.views.ltabview.LTabView;

public final class TabGravitySwitchMap {
    /**
     * Sized to the enum's constant count, so any constant not set in the static block reads as 0.
     */
    public static final int[] $SwitchMap$com$mihoyo$desktopportal$views$ltabview$LTabView$TabGravity = new int[LTabView.TabGravity.values().length];

    static {
        $SwitchMap$com$mihoyo$desktopportal$views$ltabview$LTabView$TabGravity[LTabView.TabGravity.Start.ordinal()] = 1;
        $SwitchMap$com$mihoyo$desktopportal$views$ltabview$LTabView$TabGravity[LTabView.TabGravity.End.ordinal()] = 2;
        $SwitchMap$com$mihoyo$desktopportal$views$ltabview$LTabView$TabGravity[LTabView.TabGravity.Fit.ordinal()] = 3;
        $SwitchMap$com$mihoyo$desktopportal$views$ltabview$LTabView$TabGravity[LTabView.TabGravity.Center.ordinal()] = 4;
    }
}
