/*
 * ViewModel holding a visibility flag. setVisible writes it to the LiveData, and getVisible hands
 * out the same object as read-only LiveData, so observers see each change.
 */
package app.wallpaper.detail.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class VisibilityViewModel extends ViewModel {

    public final MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>();


    /**
     * MutableLiveData.setValue must be called on the main thread.
     */
    public final void setVisible(boolean visiable) {
        visibleLiveData.setValue(visiable);
    }

    @NotNull
    public final LiveData<Boolean> getVisible() {
        return visibleLiveData;
    }
}
