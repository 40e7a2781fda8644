/*
 * Page for the day segment, where the user picks either an hourly repeat (an hour factor plus a
 * work-hours-only switch) or a daily repeat (a day factor plus the controls in mLayout2).
 * onCreateView inflates the layout, lets the base build the time widgets from it, and binds both
 * spinners to the Day segment. showUp then enables only the controls of the chosen mode. Each user
 * edit writes into the segment and calls onUpdate(true).
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.task_fields.recurrence.Day;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

/**
 * Параметры Day паттермана
 */

public class DayFragment extends BasePageFragment<Day> implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    RadioButton mDaysButton;
    RadioButton mHoursButton;
    SwitchCompat mWorkHours;
    ViewGroup mLayout2;
    SpinnerWidget<Day.HourlyFactor> mHoursSpinner;
    SpinnerWidget<Day.DailyFactor> mDaysSpinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout;

        layout = inflater.inflate(R.layout.dlg_rec_page_day, container, false);

        // Must run before showUp, which uses the mTimeWidgets created by the base.
        onCreateView(layout);

        mHoursButton = layout.findViewById(R.id.recurrence_day_radio_hour);
        mDaysButton = layout.findViewById(R.id.recurrence_day_radio_day);
        Spinner spHourly = layout.findViewById(R.id.recurrence_day_hour_spinner);
        mWorkHours = layout.findViewById(R.id.recurrence_day_switch_workHours);
        Spinner spFold = layout.findViewById(R.id.recurrence_day_daily_spinner);
        mLayout2 = layout.findViewById(R.id.recurrence_day_layout2);

        mHoursSpinner = new SpinnerWidget<>(spHourly, Day.HourlyFactor.values(), mSegment.getHourlyFactor(), new SpinnerWidget.OnChangeSelectionListener<Day.HourlyFactor>() {
            @Override
            public void onChangeSelection(Day.HourlyFactor value, int position, int checkedViewID) {
                mSegment.setHourlyFactor(value);
                onUpdate(true);
            }
        });

        mDaysSpinner = new SpinnerWidget<>(spFold, Day.DailyFactor.values(), mSegment.getDailyFactor(), new SpinnerWidget.OnChangeSelectionListener<Day.DailyFactor>() {
            @Override
            public void onChangeSelection(Day.DailyFactor value, int position, int checkedViewID) {
                mSegment.setDailyFactor(value);
                onUpdate(true);
            }
        });

        mWorkHours.setChecked(mSegment.isOnlyWorkTime());

        mHoursButton.setOnClickListener(this);
        mDaysButton.setOnClickListener(this);
        mWorkHours.setOnCheckedChangeListener(this);

        // The segment's day flag decides the starting mode: false means hourly.
        showUp(!mSegment.isDaySelected());

        // Initial refresh of the next-date text without flagging changes.
        onUpdate(false);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Any click other than the hours button selects daily mode.
        boolean isHours = view.getId() == mHoursButton.getId();
        mSegment.setDaySelected(!isHours);

        showUp(isHours);
        onUpdate(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        // Turning the switch off is always accepted, but turning it on requires the global
        // work-time setting to be on.
        if (!value || Settings.getWorkTime().isOn.get()) {
            mSegment.setOnlyWorkTime(value);
        } else {
            Snack.show(getView(), R.string.rec_day_warning);
            // setChecked(false) fires this listener again with false, which stores false and calls
            // onUpdate(true), so a refused attempt produces two updates.
            mWorkHours.setChecked(false);
        }

        onUpdate(true);
    }

    private void showUp(boolean isHours) {
        mDaysButton.setChecked(!isHours);
        mHoursButton.setChecked(isHours);

        // The work-hours switch and hour spinner are usable only in hourly mode; the views in
        // mLayout2 and the day spinner only in daily mode.
        mWorkHours.setEnabled(isHours);
        mHoursSpinner.getSpinner().setEnabled(isHours);
        for (View view : LayoutWrapper.createLayoutIterator(mLayout2))
            view.setEnabled(!isHours);
        mDaysSpinner.getSpinner().setEnabled(!isHours);

        // After the loop enables everything in mLayout2, the time field's state is reapplied from
        // the time switch, so it stays disabled while that switch is off.
        if (!isHours)
            mTimeWidgets.onUpdateEditStatus();
    }
}
