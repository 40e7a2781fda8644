/*
 * Base page for recurrence segments that repeat by month or year. It wires a date/week radio pair,
 * a day-of-month text field and two spinners (week number and weekday) to the segment held by the
 * base page. Each accepted change is written into that segment and reported with onUpdate(true).
 * Subclasses inflate their own layout and call onCreateView(View), which needs setParams to have
 * run first so that mSegment is set; its final onUpdate(false) refreshes the preview without
 * marking anything for saving.
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fenbemex.todo.common.KeyString;
import com.fenbemex.todo.model.task_fields.recurrence.BaseMonthYear;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TextInputWidget;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

abstract class BaseMonthYearFragment<T extends BaseMonthYear> extends BasePageFragment<T> implements
        View.OnClickListener,
        TextInputWidget.OnChangeTextListener {

    RadioButton mButtonDate;
    RadioButton mButtonWeek;
    TextInputWidget mDayOfMonth;

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);

        TextInputLayout tilDayOfMonth;
        Spinner spWeekNumber;
        Spinner spWeekDay;

        mButtonDate = view.findViewById(R.id.rec_month_radio_date);
        mButtonWeek = view.findViewById(R.id.rec_month_radio_week);

        tilDayOfMonth = view.findViewById(R.id.rec_mon_monDay);
        spWeekNumber = view.findViewById(R.id.rec_mon_weekNum_spinner);
        spWeekDay = view.findViewById(R.id.rec_mon_weekDay_spinner);

        // Both radios are set from the single segment flag, so exactly one of them starts checked.
        mButtonDate.setChecked(mSegment.isDayOfMonthSelected());
        mButtonWeek.setChecked(!mSegment.isDayOfMonthSelected());

        mDayOfMonth = new TextInputWidget(tilDayOfMonth, mSegment.getDayOfMonth().toString(), this);

        // week number selector
        new SpinnerWidget<>(spWeekNumber, BaseMonthYear.WeekNumber.values(), mSegment.getWeekNum(),
                new SpinnerWidget.OnChangeSelectionListener<BaseMonthYear.WeekNumber>() {
                    @Override
                    public void onChangeSelection(BaseMonthYear.WeekNumber value, int position, int checkedViewID) {
                        mSegment.setWeekNum(value);
                        onUpdate(true);
                    }
                });

        // week day selector
        KeyString[] weekdays = BaseMonthYear.getWeekDaysArray();
        new SpinnerWidget<>(spWeekDay, weekdays, mSegment.getWeekDay(),
                new SpinnerWidget.OnChangeSelectionListener<KeyString>() {
                    @Override
                    public void onChangeSelection(KeyString value, int position, int checkedViewID) {
                        // The spinner holds KeyString items, but only the key is stored in the
                        // segment.
                        mSegment.setWeekDay(value.getKey());
                        onUpdate(true);
                    }
                });

        mButtonDate.setOnClickListener(this);
        mButtonWeek.setOnClickListener(this);

        // This is an initial refresh with forSave false, so the container updates the next-date
        // text without flagging the recurrence as changed.
        onUpdate(false);
    }

    @Override
    public void onClick(View view) {
        // The flag is true only when the date button was clicked; any other click, such as the
        // week button, selects week mode.
        mSegment.setDayOfMonthSelected(mButtonDate.getId() == view.getId());
        // The other radio is unchecked by hand to keep the pair mutually exclusive.
        if (mSegment.isDayOfMonthSelected())
            mButtonWeek.setChecked(false);
        else
            mButtonDate.setChecked(false);
        onUpdate(true);
    }

    @Override
    public void onTextChanged(String text) {
        try {
            // Empty or non-numeric text, for example a cleared field, throws NumberFormatException
            // and lands in the catch below.
            Integer dayNumber = Integer.parseInt(text);

            // Out-of-range values take the same path as unparsable text, so "0" or "32" shows the
            // error and leaves the segment's previous day unchanged.
            if (dayNumber > 31 || dayNumber < 1)
                throw new NumberFormatException();

            mSegment.setDayOfMonth(dayNumber);
            mDayOfMonth.hideError();
            onUpdate(true);
        } catch (NumberFormatException ignored) {
            mDayOfMonth.showError(R.string.recurrence_date_err);
        }
    }
}
