/*
 * Adds one footer row after the subclass's rows. getItemCount reports getCount()+1, and the last
 * position is built here as a plain TextView. The other rows go to onCreateItemHolder and
 * onBindItemHolder. SuperRefreshLayout reads and sets footerState, and setFooterState rebinds only
 * the footer row.
 */
package com.jalronix.lib.custom.refreshview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView adapter with a footer row after the items (only when there are items). Subclasses
 * give the rows through onCreateItemHolder / onBindItemHolder / getCount; the footer has view type
 * -99 and shows the load-more state set by SuperRefreshLayout.
 */
public abstract class RefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = -99;

    /**
     * SuperRefreshLayout asks for more pages only while the state is STATE_LOADING.
     */
    static final int STATE_LOADING = 0;
    static final int STATE_NO_MORE = 1;
    static final int STATE_ERROR = 2;

    /**
     * Starts at no-more, so a new list does not load further pages until loadComplete(true).
     */
    private int footerState = STATE_NO_MORE;

    public abstract MyViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getCount();

    @Override
    public int getItemCount() {
        int count = getCount();
        // An empty list gets no footer at all, not a lone "没有更多了". For example, 5 items give 6
        // rows.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to getCount()-1 get type 0, and the next position gets the footer type. With
        // 5 items, position 5 is the footer.
        return position == getCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 12 dp to px with the screen density, for example 24 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            footer.setPadding(0, padding, 0, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            return new FooterHolder(footer);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            TextView footer = (TextView) holder.itemView;
            if (footerState == STATE_LOADING) {
                footer.setText("加载中…");
            } else if (footerState == STATE_ERROR) {
                footer.setText("加载失败");
            } else {
                footer.setText("没有更多了");
            }
        } else {
            onBindItemHolder(holder, position);
        }
    }

    int getFooterState() {
        return footerState;
    }

    void setFooterState(int state) {
        if (footerState != state) {
            footerState = state;
            // The footer exists only when there are items, and its position equals getCount(), so
            // only that row is rebound.
            if (getCount() > 0) {
                notifyItemChanged(getCount());
            }
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(TextView itemView) {
            super(itemView);
        }
    }
}
