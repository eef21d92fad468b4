/*
 * Holds what ApkExtraReader.readChannelInfo returns: the channel value and a map of the remaining
 * keys. Either one may be null, and the map is kept as it was passed in.
 */
package app.apk;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Channel name and extra values stored in an APK's signing block.
 */
public final class ApkChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ApkChannelInfo(@Nullable String channel, @Nullable Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    @Nullable
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
