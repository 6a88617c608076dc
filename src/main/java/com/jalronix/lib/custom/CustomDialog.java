package com.jalronix.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog showing a given view over the whole window. setOutSideDismiss makes a tap on the
 * dialog's outer layout close it.
 */
public class CustomDialog extends Dialog {

    private final View contentView;

    public CustomDialog(Context context, int theme, View view) {
        super(context, theme);
        contentView = view;
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A tap on the view with this id dismisses the dialog. Its direct children are made clickable
     * so that taps on them do not reach the outer view.
     */
    public void setOutSideDismiss(int id) {
        View outside = contentView.findViewById(id);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (outside instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) outside;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setClickable(true);
            }
        }
    }
}
