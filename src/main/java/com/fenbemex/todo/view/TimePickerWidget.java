/*
 * Wraps a TimePicker. It sets 12- or 24-hour display from the device setting and hides the API
 * split between the hour and minute accessors added in Android M and the older current-hour and
 * current-minute ones. getDateTime merges the picked time into a clone of a given calendar.
 */
package com.fenbemex.todo.view;

import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import com.fenbemex.todo.common.TCalendar;

import java.util.Calendar;

/**
 * Обертка для TimePicker
 */
public class TimePickerWidget {
    private TimePicker mTimePicker;

    /**
     * Обертка для TimePicker с поддержкой AM/PM и обеспечение совместимости API
     *
     * @param view TimePicker
     */
    public TimePickerWidget(View view) {
        mTimePicker = (TimePicker) view;
        // This changes the display only; hours are still read and set as 0 to 23.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(view.getContext()));
    }

    private void setHour(int hour) {
        // setHour and getHour exist from API 23 (M); older versions use the Integer-based
        // current-hour methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(hour);
        } else {
            mTimePicker.setCurrentHour(hour);
        }
    }

    private void setMinute(int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setMinute(minute);
        } else {
            mTimePicker.setCurrentMinute(minute);
        }
    }

    public int  getHour() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mTimePicker.getHour();
        }else {
            return mTimePicker.getCurrentHour();
        }
    }

    public int  getMinute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mTimePicker.getMinute();
        }else {
            return mTimePicker.getCurrentMinute();
        }
    }

    public void setTime(int hour, int minute) {
        setHour(hour);
        setMinute(minute);
    }

    public TimePicker getTimePicker() {
        return mTimePicker;
    }

    public TCalendar getDateTime(TCalendar dateTime) {
        // Works on dateTime.clone() rather than on the argument. Date fields come from the clone;
        // HOUR_OF_DAY and MINUTE come from the picker. A picker showing 9:30 gives that date at
        // 09:30, and clipTo(MINUTE) is then applied to the result.
        TCalendar result = dateTime.clone();
        result.set(Calendar.HOUR_OF_DAY, getHour());
        result.set(Calendar.MINUTE, getMinute());
        return result.clipTo(Calendar.MINUTE);
    }
}
