package com.fenbemex.todo.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TCalendar;

import java.util.Calendar;

/**
 * Диалог ввода даты
 * Вх. параметры: TCalendar (не обязательный)
 * Результат: TCalendar выбранной даты
 */

public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When no date was passed, input is null and the picker opens on today.
        TCalendar input = (TCalendar) BundleWrapper.getSerializable(DialogHelper.inParameter(this));

        Calendar date = (input != null) ? input : TCalendar.now();
        int y = date.get(Calendar.YEAR);
        // Calendar months are zero-based, as DatePickerDialog expects, so no adjustment is needed.
        // onDateSet also receives a zero-based month.
        int m = date.get(Calendar.MONTH);
        int d = date.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getContext(), this, y, m, d);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        TCalendar date = new TCalendar(year, month, dayOfMonth);

        // Needs a target fragment, which is set only when the dialog is created with both an owner
        // and a listener.
        DialogHelper.doOk(this, BundleWrapper.toBundle(date));
    }

    /** Back or a tap outside closes the picker with a cancel, so DialogHelper lets go of the listener. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogHelper.doCancel(this);
    }

    
}
