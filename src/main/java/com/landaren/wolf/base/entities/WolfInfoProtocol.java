package com.landaren.wolf.base.entities;

/**
 * A record kept by the wolf monitor storage: every record tells its page and time.
 */
public interface WolfInfoProtocol {

    String getPageName();

    /**
     * Boxed, so a record may carry no time at all; readers must handle null.
     */
    Long getTime();
}
