/*
 * Marker implementation carrying one int index, fixed at construction and read through getIndex.
 */
package app.ui.event;

import app.util2.Marker;

public final class IndexEvent implements Marker {
    public final int index;
    public IndexEvent(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
