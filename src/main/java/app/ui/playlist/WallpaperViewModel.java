package app.ui.playlist;

import androidx.lifecycle.LiveData;

import commlib.util.EventLiveData;

import d.q.ViewModel;
import d.q.h0;

import i.Pair;
import i.b3.w.Intrinsics;

import m.c.a.NotNull;

public final class WallpaperViewModel extends ViewModel {
    //正在播放的item（index，isPlaying）
    public final h0<Pair<Integer,Boolean>> playingItem=new h0<>();
    //记录上一次playingItem的index
    public final h0<Integer> itemIndex = new h0<>();

    //panel是否显示
    public final h0<Boolean> panelVisible = new h0<>();

    public final EventLiveData<String> messageEvent = new EventLiveData<>();

    @NotNull
    public final h0<Boolean> getPanelVisible() {
        return this.panelVisible;
    }

    @NotNull
    public final LiveData<Pair<Integer,Boolean>> getPlayingItem() {
        return playingItem;
    }

    @NotNull
    public final LiveData<String> getMessage() {
        return this.messageEvent;
    }

    public final void hidePanel() {
        this.panelVisible.b(false);
    }

    public final void showPanel() {
        this.panelVisible.b(true);
    }

    /**
     * The bit 2 in the mask marks isPlaying as omitted, in which case it defaults to true.
     */
    public static void updateItem$default(WallpaperViewModel wallpaperViewModel, int i, boolean z, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            z = true;
        }
        wallpaperViewModel.updateItem(i, z);
    }

    public final void updateItem(int index, boolean isPlaying) {
        //如果是playing状态的item已经存在，保存playing状态的index到itemIndex
        if(playingItem.a()!=null){
            // The old index must be saved before the new value is set, so that syncItem can later
            // restore it.
            Integer integer = playingItem.a().c();
            if(integer!=null){
                itemIndex.b(integer);
            }
        }

        //动态赋值playingItem
        int itemValue = index;
        // On the very first update, isPlaying is forced to false. For example, updateItem(3, true)
        // with no prior value posts (3, false).
        boolean isPlayingValue = (playingItem.a() == null) ? false : isPlaying;
        playingItem.b(new Pair(itemValue,isPlayingValue));
    }

    /**
     * The bit 1 in the mask marks isPlaying as omitted, in which case it defaults to true.
     */
    public static void syncItem$default(WallpaperViewModel wallpaperViewModel, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = true;
        }
        wallpaperViewModel.syncItem(z);
    }

    /**
     * Nothing happens if no earlier index was ever saved. It also does nothing when the current
     * item already has that index, so observers are not notified twice.
     */
    public final void syncItem(boolean isPlaying) {
        //itemIndex与当前playingItem的index不同时，用itemIndex重新赋值playingItem
        Integer index = itemIndex.a();
        if(index!=null){
            Integer num = playingItem.a() != null ? (Integer) playingItem.a().c() : null;
            if(!Intrinsics.areEqual(num,index)){

                playingItem.b(new Pair(index,isPlaying));
            }
        }
    }

    public final void postMessage(@NotNull String message) {
        Intrinsics.e(message, "message");
        // Event semantics come from EventLiveData, which is meant to deliver each message once
        // rather than replay it.
        this.messageEvent.b(message);
    }
}
