/*
 * String constants for bridge messages: action names, method names, event names, two duration
 * values and payload keys. The class has no behaviour. Each value is matched as an exact string,
 * so changing one changes what any matching code must send or expect.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class BridgeMessages {

    @NotNull
    public static final String SET_CURRENT_ACTION = "SET_CURRENT";
    @NotNull
    public static final String PLAY_ACTION = "PLAY";
    @NotNull
    public static final String PAUSE_ACTION = "PAUSE";
    @NotNull
    public static final String RESUME_ACTION = "RESUME";
    @NotNull
    public static final String CLOSE_DEVICE_LISTENER_ACTION = "CLOSE_DEVICE_LISTENER";
    @NotNull
    public static final String OPEN_DEVICE_LISTENER_ACTION = "OPEN_DEVICE_LISTENER";
    @NotNull
    public static final String AUDIO_ACTION = "AUDIO";
    /**
     * SHAKE_ACTION and SHAKE_EVENT both hold "SHAKE", so a check against either constant also
     * matches the other.
     */
    @NotNull
    public static final String SHAKE_ACTION = "SHAKE";
    @NotNull
    public static final String GET_PLAYLIST_ACTION = "GET_PLAYLIST";
    /**
     * Unlike the other method names, this value has a dotted prefix, so it must be kept exactly as
     * written, dot included.
     */
    @NotNull
    public static final String PUBLISH_METHOD = "DeskPortalBridge.publish";
    @NotNull
    public static final String GET_STATE_CONFIG_METHOD = "getStateConfig";
    @NotNull
    public static final String REGISTER_TIMEOUT_METHOD = "registerTimeout";
    @NotNull
    public static final String CLEAR_TIMEOUT_METHOD = "clearTimeout";

    /**
     * The event names are upper case, like the actions, so a lower-case name received at runtime
     * matches none of them.
     */
    @NotNull
    public static final String CAN_PLAY_EVENT = "CANPLAY";
    @NotNull
    public static final String START_EVENT = "START";
    @NotNull
    public static final String ENDED_EVENT = "ENDED";
    @NotNull
    public static final String READY_EVENT = "READY";
    @NotNull
    public static final String SCREEN_UNLOCK_EVENT = "SCREEN_UNLOCK";
    @NotNull
    public static final String OVERLAP_EVENT = "OVERLAP";
    @NotNull
    public static final String SCREEN_LOCK_EVENT = "SCREEN_LOCK";
    @NotNull
    public static final String WAKEUP_EVENT = "WAKEUP";
    @NotNull
    public static final String AUDIO_DEVICE_EVENT = "AUDIO_DEVICE";
    @NotNull
    public static final String PLAYLIST_CHANGE_EVENT = "PLAYLIST_CHANGE";
    @NotNull
    public static final String INVOKE_TIMEOUT_EVENT = "INVOKE_TIMEOUT";
    @NotNull
    public static final String POWER_CHANGE_EVENT = "POWER_CHANGE";
    @NotNull
    public static final String CHARGING_EVENT = "CHARGING";

    @NotNull
    public static final String SHAKE_EVENT = "SHAKE";
    /**
     * The duration values are lower case, unlike the action and event names around them.
     */
    @NotNull
    public static final String SHORT_DURATION = "short";
    @NotNull
    public static final String LONG_DURATION = "long";

    @NotNull
    public static final String SWITCH_GAMEVIDEO_ACTION = "SWITCH_GAMEVIDEO";
    /**
     * These three keys are camelCase field names, not upper-case message names, and must match the
     * payload's field spelling exactly, case included.
     */
    @NotNull
    public static final String ID_KEY = "id";
    @NotNull
    public static final String SHARPNESS_KEY = "sharpness";
    @NotNull
    public static final String PLAY_LIST_KEY = "playList";
    @NotNull
    public static final String PLAYMODE_CHANGE_ACTION = "PLAYMODE_CHANGE";
    @NotNull
    public static final String SET_NEXT_ACTION = "SET_NEXT";

    /**
     * A shared instance; every member is a static constant, so reading them never needs this
     * object.
     */
    public static final BridgeMessages INSTANCE = new BridgeMessages();
}
