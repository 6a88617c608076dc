package com.jalronix.lib.custom.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list container. A pull-down calls OnRefreshHandler.refresh(); when more pages
 * are expected (loadComplete(true)) and the list is scrolled to its footer, loadMore() is called
 * once until the next loadComplete / loadError.
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {

    private RefreshAdapter adapter;
    private OnRefreshHandler handler;
    private boolean loadingMore = false;

    public SuperRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (handler != null) {
                    handler.refresh();
                }
            }
        });
    }

    public void setOnRefreshHandler(OnRefreshHandler handler) {
        this.handler = handler;
    }

    /** Gives the list a vertical LinearLayoutManager and the adapter, and watches its scrolling. */
    public void setAdapter(final RecyclerView recyclerView, RefreshAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore(view);
            }
        });
    }

    private void checkLoadMore(RecyclerView view) {
        if (handler == null || loadingMore || isRefreshing() || adapter.getCount() == 0
                || adapter.getFooterState() != RefreshAdapter.STATE_LOADING) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
        if (manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            loadingMore = true;
            // Posted, so the handler may change the list outside the scroll/layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    handler.loadMore();
                }
            });
        }
    }

    /** Ends the refresh / load-more; hasMore decides whether the footer keeps loading pages. */
    public void loadComplete(boolean hasMore) {
        loadingMore = false;
        setRefreshing(false);
        adapter.setFooterState(hasMore ? RefreshAdapter.STATE_LOADING : RefreshAdapter.STATE_NO_MORE);
    }

    /** Ends the refresh / load-more and shows the failure in the footer. */
    public void loadError() {
        loadingMore = false;
        setRefreshing(false);
        adapter.setFooterState(RefreshAdapter.STATE_ERROR);
    }
}
