/*
 * Shows a dialog with a date picker above a 24-hour time picker, both starting at initDateTime
 * parsed with the shared pattern; on confirm it formats the chosen minute back into text in that
 * same pattern. The text goes to the given TextView, to the SettingClick callback, or to both when
 * both are present, while cancelling changes nothing. Because one pattern is used for reading and
 * writing, a result can be passed back as the next initDateTime.
 */
package com.jalronix.chuxing.ui.order.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：一个DatePicker加一个TimePicker，确定后把所选时间按 yyyy年MM月dd日 HH:mm
 * 写进传入的TextView，并/或交给SettingClick.setting。
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    /**
     * Start value of the pickers, in the format below; unparsable text starts at now.
     */
    private String initDateTime;
    private SettingClick settingClick;
    /**
     * One formatter both parses initDateTime and formats the result, which keeps input and output
     * in the same text form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public DateTimePickDialogUtil(Activity activity, String initDateTime, SettingClick settingClick) {
        this(activity, initDateTime);
        this.settingClick = settingClick;
    }

    /**
     * 弹出日期时间选择框
     *
     * @param inputDate receives the chosen time; may be null when a SettingClick was given
     */
    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(initDateTime));
        } catch (ParseException e) {
            // keeps the current time
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar months count from 0 and DatePicker uses the same numbering, so the month passes
        // through unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY gives 0 to 23, which matches the picker's 24-hour mode.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        new AlertDialog.Builder(activity)
                .setTitle("设置时间")
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every field down to seconds is set from the pickers, leaving only the
                        // milliseconds of the current time, which the pattern does not print.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        String dateTime = sdf.format(chosen.getTime());
                        if (inputDate != null) {
                            inputDate.setText(dateTime);
                        }
                        if (settingClick != null) {
                            settingClick.setting(dateTime);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Receives the chosen time when no TextView is given (CarControlActivity's rental extension).
     */
    public interface SettingClick {
        /**
         * Called after the TextView, if one was given, has been updated, with the time as text in
         * the dialog's pattern.
         */
        void setting(String dateTime);
    }
}
