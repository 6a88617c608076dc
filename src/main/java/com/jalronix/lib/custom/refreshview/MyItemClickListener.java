package com.jalronix.lib.custom.refreshview;

import android.view.View;

/**
 * Row click of a RefreshAdapter list (see MyViewHolder).
 */
public interface MyItemClickListener {
    void onItemClick(View view, int postion);
}
