package app.constants;

import m.c.a.d_2;

/**
 * 持久化文件 key
 */
public final class StorageKeys {
    @d_2
    public static final String PLAYER_EXTENSION_PREFER_KEY="sp_player_extension_prefer";
    @d_2
    public static final String LUMI_CUSTOM_COLOR_MODE_KEY = "key_lumi_custom_color_mode";
    /**
     * Animation state names, compared as exact strings.
     */
    @d_2
    public static final String IDLE_SIT_A_NAME = "Idle_Sit_A";
    @d_2
    public static final String IDLE_SLEEP_A_NAME = "Idle_Sleep_A";
    /**
     * Playlist files; the dynamic and static variants sit beside the combined one.
     */
    @d_2
    public static final String PLAY_LIST_FILE = "playList.json";
    @d_2
    public static final String PLAY_LIST_DYNAMIC_FILE = "playListDynamic.json";
    @d_2
    public static final String PLAY_LIST_STATIC_FILE = "playListStatic.json";
    @d_2
    public static final String PLAY_LIST_DIR = "play_list";
    @d_2
    public static final String WEB_SCRIPT_DIR = "web_script";
    @d_2
    public static final String INDEX_SCRIPT_FILE = "index.js";
    @d_2
    public static final String TRIPLE_LIST_FILE = "tripleList.json";
    @d_2
    public static final String ALL_VIDEO_FORMAT = "AllVideoFormat";
    /**
     * Wallpaper type names; changing them breaks matching against data already saved.
     */
    @d_2
    public static final String DYNAMIC_TYPE = "Dynamic";
    @d_2
    public static final String STATIC_TYPE = "Static";
    @d_2
    public static final String LUMI_TYPE = "Lumi";
    @d_2
    public static final String USER_SWITCH_PAD_MODE_KEY = "sp_key_user_switch_pad_mode";

    /**
     * Fallback value used where no specific choice was stored.
     */
    @d_2
    public static final String DEFAULT_VALUE = "default";

    @d_2
    public static final String LUMI_ROOM_VALUE = "lumiRoom";
    @d_2
    public static final String POWER_SAVING_LIST_KEY = "sp_key_is_in_power_saving_list";
    @d_2
    public static final String VISUALIZER_BLACK_LIST_KEY = "sp_key_is_in_visualizer_black_list";

    /**
     * Preference keys for the unlock setting and its time.
     */
    @d_2
    public static final String UNLOCK_TIME_KEY = "sp_unlock_time";
    @d_2
    public static final String UNLOCK_SWITCH_KEY = "sp_unlock_switch";

    public static final StorageKeys INSTANCE = new StorageKeys();
}
