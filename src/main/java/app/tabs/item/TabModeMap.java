/*
 * Filled once in the static initializer. Any DisplayMode other than LumiMode and OtherMode maps to
 * 0.
 */
package app.tabs.item;

/**
 * 将 ExpandItemView.Mode 映射为 switch 分支的序号
 */
public final class TabModeMap {

    public static final int[] modeSwitchMap = new int[ExpandItemView.DisplayMode.values().length];

    static {
        modeSwitchMap[ExpandItemView.DisplayMode.LumiMode.ordinal()] = 1;
        modeSwitchMap[ExpandItemView.DisplayMode.OtherMode.ordinal()] = 2;
    }
}
