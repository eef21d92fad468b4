/*
 * A mutable record of one point, made of an id, a page label and a timestamp, exposed through
 * WolfInfoProtocol.
 */
package app.debug;

import com.landaren.wolf.base.entities.WolfInfoProtocol;

public class PointInfo implements WolfInfoProtocol {

    public Long pointId;

    public String pageLabel;

    /**
     * This is a boxed Long and may be null, but PointItemView.bind unboxes it, so points shown
     * there need a non-null time.
     */
    public Long time;

    public PointInfo() {
    }

    public PointInfo(Long pointId, String pageLabel, Long time) {
        this.pointId = pointId;
        this.pageLabel = pageLabel;
        this.time = time;
    }

    public Long getPointId() {
        return this.pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }
    
    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getPageLabel() {
        return this.pageLabel;
    }

    /**
     * Always returns null. The label lives in pageLabel and is read through getPageLabel.
     */
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
