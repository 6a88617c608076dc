package com.jalronix.lib.custom.refreshview;

/**
 * Callbacks of SuperRefreshLayout: refresh() on a pull-down, loadMore() when the list is scrolled
 * to its footer while more pages are expected. The default loadMore does nothing (no paging).
 */
public abstract class OnRefreshHandler {

    public abstract void refresh();

    public void loadMore() {
    }
}
