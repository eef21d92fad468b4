/*
 * Maps each tracked action to a numeric id and a snake_case name, which ActionDispatcher copies
 * into the log info's actionId and actionName. The ids run from 1 to 31 in declaration order, with
 * no gaps or repeats.
 */
package app.track.upload

/**
 * The tracked user and system actions; id and actionName go into each track point's log info.
 */
enum class ActionType(val id: Int, val actionName: String) {
    /**
     * Ids are written out by hand rather than taken from ordinal, so reordering entries keeps each
     * id. A new entry needs the next free number, 32.
     */
    LAUNCH(1, "launch"),
    LOGIN(2, "login"),
    REGISTER(3, "register"),
    FIRST_SET_WALLPAPER(4, "first_set_wallpaper"),
    CHANGE_WALLPAPER(5, "change_wallpaper"),
    ADD_WALLPAPER(6, "add_wallpaper"),
    REMOVE_WALLPAPER(7, "remove_wallpaper"),
    DELETE_RES(8, "delete_res"),
    DOWNLOAD_RES(9, "download_res"),
    UPDATE_RES(10, "update_res"),
    STOP_DOWNLOAD_RES(11, "stop_download_res"),
    STOP_UPDATE_RES(12, "stop_update_res"),
    DOWNLOAD_FINISH_RES(13, "download_finish_res"),
    CLICK_SETTING(14, "click_setting"),
    CLICK_SETTING_ITEM(15, "click_setting_item"),
    CLICK_CHOOSE_CHANNEL(16, "click_choose_channel"),
    CLICK_PAPER_CHANNEL(17, "click_paper_channel"),
    CLICK_PLAY_LIST(18, "click_play_list"),
    CHANGE_PLAYMODE(19, "change_playmode"),
    CHANGE_PLAYDURATIONMODE(20, "change_playdurationmode"),
    CLICK_LUMI_COLOR_MODE(21, "click_lumi_color_mode"),
    GUIDE_CHANGE_MP4(22, "guide_change_mp4"),
    /**
     * From here to the end, each entry reports a failure and its name ends in _error.
     */
    SUPPORT_ERROR(23, "support_error"),
    SETUP_ZIP_ERROR(24, "setup_zip_error"),
    UPDATE_PROGRAM_ERROR(25, "update_program_error"),
    UPDATE_RESOURCE_ERROR(26, "update_resource_error"),
    LOGIN_PUSH_USERDATA_ERROR(27, "login_push_userdata_error"),
    DOWNLOAD_WRITE_BUFFER_ERROR(28, "download_write_buffer_error"),
    DOWNLOAD_EXIST_SIZE_ERROR(29, "download_exist_size_error"),
    DOWNLOAD_MD5_ERROR(30, "download_md5_error"),
    DOWNLOAD_NETWORK_REPLY_ERROR(31, "download_network_reply_error"),
}
