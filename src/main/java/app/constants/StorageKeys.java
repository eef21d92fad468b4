/*
 * Names used for stored data: preference keys, playlist and script file and directory names, type
 * labels and fixed values. Every field is a static String constant, plus a singleton instance. A
 * renamed key or file name no longer finds data stored under the old name.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 持久化文件 key
 */
public final class StorageKeys {
    /**
     * Most preference keys start with "sp_", but LUMI_CUSTOM_COLOR_MODE_KEY starts with "key_", so
     * no single prefix covers every key.
     */
    @NotNull
    public static final String PLAYER_EXTENSION_PREFER_KEY="sp_player_extension_prefer";
    @NotNull
    public static final String LUMI_CUSTOM_COLOR_MODE_KEY = "key_lumi_custom_color_mode";
    @NotNull
    public static final String IDLE_SIT_A_NAME = "Idle_Sit_A";
    @NotNull
    public static final String IDLE_SLEEP_A_NAME = "Idle_Sleep_A";
    /**
     * The three playlist file names differ only in their middle word, so a typo still yields a
     * valid-looking name that finds nothing.
     */
    @NotNull
    public static final String PLAY_LIST_FILE = "playList.json";
    @NotNull
    public static final String PLAY_LIST_DYNAMIC_FILE = "playListDynamic.json";
    @NotNull
    public static final String PLAY_LIST_STATIC_FILE = "playListStatic.json";
    /**
     * Directory names, with no path separators; INDEX_SCRIPT_FILE holds a bare file name with no
     * directory part.
     */
    @NotNull
    public static final String PLAY_LIST_DIR = "play_list";
    @NotNull
    public static final String WEB_SCRIPT_DIR = "web_script";
    @NotNull
    public static final String INDEX_SCRIPT_FILE = "index.js";
    @NotNull
    public static final String TRIPLE_LIST_FILE = "tripleList.json";
    @NotNull
    public static final String ALL_VIDEO_FORMAT = "AllVideoFormat";
    /**
     * The type labels are capitalised words, so lookups on them are case-sensitive.
     */
    @NotNull
    public static final String DYNAMIC_TYPE = "Dynamic";
    @NotNull
    public static final String STATIC_TYPE = "Static";
    @NotNull
    public static final String LUMI_TYPE = "Lumi";
    @NotNull
    public static final String USER_SWITCH_PAD_MODE_KEY = "sp_key_user_switch_pad_mode";

    /**
     * DEFAULT_VALUE and LUMI_ROOM_VALUE are stored values, not keys.
     */
    @NotNull
    public static final String DEFAULT_VALUE = "default";

    @NotNull
    public static final String LUMI_ROOM_VALUE = "lumiRoom";
    @NotNull
    public static final String POWER_SAVING_LIST_KEY = "sp_key_is_in_power_saving_list";
    @NotNull
    public static final String VISUALIZER_BLACK_LIST_KEY = "sp_key_is_in_visualizer_black_list";

    @NotNull
    public static final String UNLOCK_TIME_KEY = "sp_unlock_time";
    @NotNull
    public static final String UNLOCK_SWITCH_KEY = "sp_unlock_switch";

    /**
     * A shared instance; all members are static, so they are read without it.
     */
    public static final StorageKeys INSTANCE = new StorageKeys();
}
