/*
 * Shares channel state with observers through a ViewModel: setGroups publishes the full channel
 * list and selectChannel publishes the chosen channel. Both use setValue, so callers must be on
 * the main thread. Observers read through the LiveData getters, but the public mutable fields also
 * allow direct writes.
 */
package app.ui.channel.viewmodel;

import androidx.lifecycle.LiveData;

import com.landaren.desktopportal.bean.ChannelBean;

import app.log.Logger;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChannelViewModel extends ViewModel {

    public final MutableLiveData<List<ChannelBean>> groups = new MutableLiveData<>();

    public final MutableLiveData<ChannelBean> selectedChannel = new MutableLiveData<>();

    public final void selectChannel(@NotNull ChannelBean channelBean) {
        Intrinsics.checkNotNullParameter(channelBean, "channelBean");
        Logger.log("selectChannel() called with: channelBean = " + channelBean);
        this.selectedChannel.setValue(channelBean);
    }

    public final void setGroups(@NotNull List<ChannelBean> groups) {
        Intrinsics.checkNotNullParameter(groups, "groups");
        this.groups.setValue(groups);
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
