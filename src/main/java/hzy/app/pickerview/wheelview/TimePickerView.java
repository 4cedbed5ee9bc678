/*
 * Shows a date picker dialog. The constructor limits a DatePicker to the range startDate to
 * endDate and moves it to selectedDate. On confirm, the chosen year, month and day become a Date
 * at midnight local time, which is passed to the listener.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import hzy.app.networklibrary.R;

/**
 * 日期选择器(年月日)
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;

    public TimePickerView(Context context, String title, Calendar selectedDate, Calendar startDate,
                          Calendar endDate, OnTimeSelectListener listener) {
        super(context, R.layout.picker_time_dialog, title);
        this.listener = listener;
        datePicker = contentView.findViewById(R.id.picker_date);
        // The limits are taken in milliseconds from each Calendar, including its time of day.
        datePicker.setMinDate(startDate.getTimeInMillis());
        datePicker.setMaxDate(endDate.getTimeInMillis());
        // Calendar.MONTH is zero-based, which matches what DatePicker expects.
        datePicker.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm(View v) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time of day and milliseconds, so the result is the start of
        // the chosen day in the default time zone.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(calendar.getTime(), v);
    }
}
