package com.zenvanix.mom.listener;

/**
 * Asked by RefreshHelper for a page of data on pull-to-refresh and load-more.
 */
public interface OnCustomRefreshListener {
    /**
     * @param offset   index of the first item wanted, as a string
     * @param pageSize number of items wanted, as a string
     */
    void onRefreshData(String offset, String pageSize);
}
