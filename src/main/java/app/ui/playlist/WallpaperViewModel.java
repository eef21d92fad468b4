/*
 * Keeps playlist screen state as LiveData: the playing item as an index with a playing flag, the
 * index that item had before the latest update, whether the panel is shown, and one-off messages.
 * updateItem first saves the old index into itemIndex and then posts the new pair; syncItem later
 * puts itemIndex back into playingItem when the two differ. Every change uses setValue, so callers
 * must be on the main thread.
 */
package app.ui.playlist;

import androidx.lifecycle.LiveData;

import com.landaren.sora.commlib.util.EventLiveData;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WallpaperViewModel extends ViewModel {
    //正在播放的item（index，isPlaying）
    public final MutableLiveData<Pair<Integer,Boolean>> playingItem=new MutableLiveData<>();
    //记录上一次playingItem的index
    public final MutableLiveData<Integer> itemIndex = new MutableLiveData<>();

    //panel是否显示
    public final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>();

    public final EventLiveData<String> messageEvent = new EventLiveData<>();

    @NotNull
    public final MutableLiveData<Boolean> getPanelVisible() {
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
        this.panelVisible.setValue(false);
    }

    public final void showPanel() {
        this.panelVisible.setValue(true);
    }

    /**
     * A set bit 2 in mask means isPlaying was left out, so it becomes true; obj is not read.
     */
    public static void updateItem$default(WallpaperViewModel wallpaperViewModel, int index, boolean isPlaying, int mask, Object obj) {
        if ((mask & 2) != 0) {
            isPlaying = true;
        }
        wallpaperViewModel.updateItem(index, isPlaying);
    }

    public final void updateItem(int index, boolean isPlaying) {
        //如果是playing状态的item已经存在，保存playing状态的index到itemIndex
        if(playingItem.getValue()!=null){
            // For example, with (2, true) playing, updateItem(5, true) sets itemIndex to 2 before
            // posting (5, true).
            Integer previousIndex = playingItem.getValue().getFirst();
            if(previousIndex!=null){
                itemIndex.setValue(previousIndex);
            }
        }

        //动态赋值playingItem
        // On the very first update, isPlaying is forced to false. For example, updateItem(3, true)
        // with no prior value posts (3, false).
        boolean isPlayingValue = (playingItem.getValue() == null) ? false : isPlaying;
        playingItem.setValue(new Pair(index,isPlayingValue));
    }

    /**
     * A set bit 1 in mask means isPlaying was left out and is taken as true.
     */
    public static void syncItem$default(WallpaperViewModel wallpaperViewModel, boolean isPlaying, int mask, Object obj) {
        if ((mask & 1) != 0) {
            isPlaying = true;
        }
        wallpaperViewModel.syncItem(isPlaying);
    }

    public final void syncItem(boolean isPlaying) {
        //itemIndex与当前playingItem的index不同时，用itemIndex重新赋值playingItem
        Integer index = itemIndex.getValue();
        // Does nothing until updateItem has saved a previous index at least once.
        if(index!=null){
            Integer currentIndex = playingItem.getValue() != null ? playingItem.getValue().getFirst() : null;
            // If playingItem is still null, currentIndex is null and differs from the saved index,
            // so the pair is posted.
            if(!Intrinsics.areEqual(currentIndex,index)){

                playingItem.setValue(new Pair(index,isPlaying));
            }
        }
    }

    public final void postMessage(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Observers receive this through getMessage, which exposes the same EventLiveData as plain
        // LiveData.
        this.messageEvent.setValue(message);
    }
}
