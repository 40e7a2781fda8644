/*
 * Shows a time picker preset from an optional Time argument, or by default from the next full
 * hour. The picker follows the device's 12- or 24-hour setting. The chosen hour and minute are
 * returned as a Time through DialogHelper.doOk.
 */
package com.fenbemex.todo.view.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;

import java.util.Calendar;

/**
 * Диалог ввода времени
 * Вх. параметры: время (не обязательный)
 * Результат: время
 */
public class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Time input = (Time) BundleWrapper.getSerializable(DialogHelper.inParameter(this));

        int hours, minutes;

        if (input == null) {
            Calendar calendar = TCalendar.now();
            // Calendar.add rolls over past midnight: at 23:40 the hour becomes 0, so the picker
            // shows 00:00.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = 0;
        } else {
            hours = input.getHour();
            minutes = input.getMinute();
        }

        boolean is24HourView = DateFormat.is24HourFormat(getContext());

        return new TimePickerDialog(getContext(), this, hours, minutes,
                is24HourView);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // doOk delivers the bundle to the dialog's target fragment.
        DialogHelper.doOk(this, BundleWrapper.toBundle(new Time(hourOfDay, minute)));
    }
}
