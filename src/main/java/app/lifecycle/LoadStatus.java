/*
 * String constants naming page loading states: start and end of load-more and of page data, plus
 * the not-exist, network-error and load-data-error outcomes, and UNDEFINED.
 */
package app.lifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 页面加载相关的一些状态
 */

public final class LoadStatus {

    @NotNull
    public static final String UNDEFINED = "undefine";
    /**
     * Every member is a static constant, so this singleton carries no state of its own.
     */
    public static final LoadStatus INSTANCE = new LoadStatus();

    @NotNull
    public final static String START_LOAD_MORE = "start_load_more";
    @NotNull
    public final static String END_LOAD_MORE = "end_load_more";
    @NotNull
    public final static String START_LOAD_PAGE_DATA = "start_load_page_data";
    @NotNull
    public final static String END_LOAD_PAGE_DATA = "end_load_page_data";
    @NotNull
    public final static String NOT_EXIST = "not_exist";
    @NotNull
    public final static String NET_ERROR = "net_error";
    @NotNull
    public final static String LOAD_DATA_ERROR = "load_data_error";

}
