package app.ui.channel.viewmodel;

import androidx.lifecycle.LiveData;

import com.landaren.desktopportal.bean.ChannelBean;

import app.log.Logger;

import d.q.h0;
import d.q.t0;

import i.b3.w.k0;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the channel group list and the currently selected channel so fragments sharing this view
 * model see the same values.
 */
public final class ChannelViewModel extends t0 {

    public final h0<List<ChannelBean>> groups = new h0<>();

    public final h0<ChannelBean> selectedChannel = new h0<>();

    /**
     * Rejects a null channel before logging and publishing it as the new selection.
     */
    public final void selectChannel(@NotNull ChannelBean channelBean) {
        k0.e(channelBean, "channelBean");
        Logger.log("selectChannel() called with: channelBean = " + channelBean);
        this.selectedChannel.b(channelBean);
    }

    public final void setGroups(@NotNull List<ChannelBean> groups) {
        k0.e(groups, "groups");
        this.groups.b(groups);
    }

    @NotNull
    public final LiveData<List<ChannelBean>> getGroups() {
        return this.groups;
    }

    @NotNull
    public final LiveData<ChannelBean> getSelectedChannel() {
        return this.selectedChannel;
    }
}
