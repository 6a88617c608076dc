package com.jalronix.chuxing.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.lib.custom.CustomDialog;

public class DialogUtil {

    private DialogUtil dialogUtil;

    private LayoutInflater inflater_double;

    private View view_double;

    private CustomDialog dialog_double;

    private DialogUtilDoubleCallBack callBack;

    public interface DialogUtilDoubleCallBack {
        void onDialogUtilDoubleFinish();
        void onDialogUtilDoubleConfirm(TextView tv_doubleTitle);
    }

    public DialogUtil() {
    }

    public void setOnDialogUtilDoubleCallBack(DialogUtilDoubleCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * 设置双按钮Dialog内容
     */
    public void setData2Dialog(String title, String content, String confirmBT, Context context) {
        // Inflater, view and dialog belong to this instance. They are built once from its first
        // call's context, and go with the instance.
        if (inflater_double == null) {
            inflater_double = LayoutInflater.from(context);
        }

        // The listeners are set when the view is first inflated; title, content and button text
        // are set on every call (below).
        if (view_double == null) {
            view_double = inflater_double.inflate(R.layout.dialog_double_button, null);
            final TextView tv_title = view_double.findViewById(R.id.tv_dialogDouble_title);

            TextView tv_double_bt_confirm = view_double.findViewById(R.id.tv_dialogDouble_confirm);

            tv_double_bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm hands over the title view and leaves the dialog open. It uses this
                    // instance's callBack, so that callBack must be set before any click.
                    callBack.onDialogUtilDoubleConfirm(tv_title);
                }
            });

            view_double.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only while the dialog is showing, so a repeated cancel tap does
                    // nothing.
                    if (dialog_double != null && dialog_double.isShowing()) {
                        dialog_double.dismiss();
                    }
                }
            });
        }
        ((TextView) view_double.findViewById(R.id.tv_dialogDouble_title)).setText(title);
        TextView tv_message = view_double.findViewById(R.id.tv_dialogDouble_content);
        tv_message.setText(content);
        ((TextView) view_double.findViewById(R.id.tv_dialogDouble_confirm)).setText(confirmBT);

        // Created once per instance. Later calls show the same dialog again.
        if (dialog_double == null) {
            dialog_double = new CustomDialog(context, R.style.DialogStyle, view_double);
            dialog_double.setCancelable(true);
            dialog_double.setOutSideDismiss(R.id.layout_dialog_double);
        }

        dialog_double.show();
    }
}
