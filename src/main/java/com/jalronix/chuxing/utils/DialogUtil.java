package com.jalronix.chuxing.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.lib.custom.CustomDialog;

public class DialogUtil {

    private DialogUtil dialogUtil;

    private static LayoutInflater inflater_double;

    private static View view_double;

    private static CustomDialog dialog_double;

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
        // Inflater, view and dialog are static. They are built once from the first call's context
        // and shared by every instance.
        if (inflater_double == null) {
            inflater_double = LayoutInflater.from(context);
        }

        // Title, content, button text and listeners are set only when the view is first inflated.
        // Later calls show the first call's texts.
        if (view_double == null) {
            view_double = inflater_double.inflate(R.layout.dialog_double_button, null);
            final TextView tv_title = (TextView) view_double.findViewById(R.id.tv_dialogDouble_title);
            tv_title.setText(title);
            TextView tv_message = (TextView) view_double.findViewById(R.id.tv_dialogDouble_content);

            tv_message.setText(content);

            TextView tv_double_bt_confirm = (TextView) view_double.findViewById(R.id.tv_dialogDouble_confirm);
            tv_double_bt_confirm.setText(confirmBT);

            tv_double_bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm hands over the title view and leaves the dialog open. It uses the
                    // callBack of the instance that first built the view, so that callBack must be
                    // set before any click.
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

        // Created once. Later calls only show the same dialog again.
        if (dialog_double == null) {
            if (dialog_double == null) {
                dialog_double = new CustomDialog(context, R.style.DialogStyle, view_double);
                dialog_double.setCancelable(true);
                dialog_double.setOutSideDismiss(R.id.layout_dialog_double);
            }
        }

        dialog_double.show();
    }
}
