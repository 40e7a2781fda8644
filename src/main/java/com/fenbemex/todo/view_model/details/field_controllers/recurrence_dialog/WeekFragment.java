/*
 * Week page: it shows seven toggle buttons, one for each weekday held by the Week segment, plus a
 * week-period spinner for which the fragment is itself the listener. Each button gets its own
 * ChangeStateListener bound to the matching DayOfWeek, so a toggle writes straight into that
 * object and reports an update that can be saved.
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.task_fields.recurrence.Week;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.CheckedButton;
import com.fenbemex.todo.view.CheckedView;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

/**
 * Параметры Week паттермана
 */

public class WeekFragment extends BasePageFragment<Week>
        implements SpinnerWidget.OnChangeSelectionListener<Week.WeeklyFactor>
{
    /**
     * One button per weekday, filled in setButtons in the same order as the segment's weekday
     * array.
     */
    private CheckedButton[] mDayButtons = new CheckedButton[TCalendar.DAYS_IN_WEEK];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dlg_rec_page_week, container, false);
        onCreateView(layout);
        setButtons(layout);

        // week period selector
        Spinner weekPeriod = layout.findViewById(R.id.rec_week_spinner);
        new SpinnerWidget<>(weekPeriod, Week.WeeklyFactor.values(), mSegment.getWeeklyFactor(), this);

        // Initial refresh of the next-date text without flagging changes.
        onUpdate(false);
        return layout;
    }

    private void setButtons(View layout) {
        // The index pairs each id with getWeekDays()[i]; there are seven ids, so a DAYS_IN_WEEK
        // above seven would throw ArrayIndexOutOfBoundsException.
        int[] buttonId = new int[] {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};

        // Runs before the buttons read each day's checked state, so any change it makes is what
        // the buttons show.
        mSegment.setDefaultWeekDay();

        for (int i = 0; i < TCalendar.DAYS_IN_WEEK;  i++) {
            Week.DayOfWeek dayOfWeek = mSegment.getWeekDays()[i];
            mDayButtons[i] = layout.findViewById(buttonId[i]);
            mDayButtons[i].setText(dayOfWeek.getTitle());
            mDayButtons[i].setChecked(dayOfWeek.isChecked());
            mDayButtons[i].setOnChangeListener(new ChangeStateListener(dayOfWeek));
        }
    }

    @Override
    public void onChangeSelection(Week.WeeklyFactor value, int position, int checkedViewID) {
        mSegment.setWeeklyFactor(value);
        onUpdate(true);
    }

    /**
     * Keeps a reference to its DayOfWeek, so a toggle updates the segment's own weekday object
     * directly.
     */
    class ChangeStateListener implements CheckedView.OnChangeStateListener {
        Week.DayOfWeek mDayOfWeek;

        ChangeStateListener(Week.DayOfWeek day) {
            mDayOfWeek = day;
        }

        @Override
        public void onChangeState(CheckedView caller, boolean checked) {
            mDayOfWeek.setChecked(checked);
            onUpdate(true);
        }
    }
}
