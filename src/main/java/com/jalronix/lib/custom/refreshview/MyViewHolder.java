package com.jalronix.lib.custom.refreshview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a RefreshAdapter; with a listener, a tap on the row reports its adapter position.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {

    public MyViewHolder(View itemView) {
        super(itemView);
    }

    public MyViewHolder(View itemView, final MyItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }
}
