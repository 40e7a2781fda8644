/*
 * Drives the time-of-day row of the task details screen as an observer of the same four event
 * types as the date row. Clearing and a confirmed TimeDialog change the TaskTime and hand it back
 * through mTask.setTaskTime, which sends the event. updateWidgets re-reads the TaskTime from the
 * task, shows the formatted time, and shows an alert icon only for a time already passed today.
 * With no time set, the label is cleared and the icon hidden.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.TimeDialog;

import java.util.Calendar;

/**
 * Взаимодействие с элементами управления временем
 */

public class TimeController extends ObserverController {
    private TaskTime mTaskTime;
    private ImageView mAlert;


    public TimeController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_time, R.id.taskDetails_textView_time, R.id.taskDetails_clearTime);

        setEventFilter(TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV,
                TaskEventsFacade.EventType.A_TIME,
                TaskEventsFacade.EventType.A_PREV_DISCARDS_TIME,
                TaskEventsFacade.EventType.S_PERFORMED);

        mAlert = setClickable(R.id.taskDetails_image_timeAlert);

        updateWidgets();
    }

    @Override
    void onAction() {
        // Passes null when no time is set, so the dialog gets no initial value; otherwise it
        // passes a Time built from the stored hour and minute.
        createDialog(new TimeDialog(), BundleWrapper.toBundle(mTaskTime.isTimeSet() ? new Time(mTaskTime.getHour(), mTaskTime.getMinute()) : null));
    }

    @Override
    void onClear() {
        mTaskTime.resetTime();
        mTask.setTaskTime(mTaskTime); // посылает событие
    }

    @Override
    public void updateWidgets() {
        mTaskTime = mTask.getTaskTime();

        if(mTaskTime.isTimeSet()) {
            TCalendar cal = mTaskTime.getCalendar();
            setState(cal.getFormattedTime());
            // Both checks are needed: a day interval of 0 limits the alert to today, and a
            // negative minute interval means the time has passed. For example, today at an earlier
            // minute shows it, but tomorrow at an earlier clock time does not.
            mAlert.setVisibility((cal.intervalFrom(Calendar.DATE, TCalendar.now()) == 0 && cal.intervalFrom(Calendar.MINUTE, TCalendar.now()) < 0) ? View.VISIBLE : View.GONE);
        }
        else {
            setState(null);
            // Without a time the alert is hidden whatever the date is.
            hide(mAlert);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == mAlert.getId())
            Snack.show(v, R.string.taskDetails_warn_time);
    }

    @Override
    public void onCloseDialog(int resultCode, Bundle result) {
        if(resultCode == Activity.RESULT_OK) {
            Time time = (Time) BundleWrapper.getSerializable(result);
            // Only the hour and minute from the dialog are written into the TaskTime.
            mTaskTime.setTimePart(time.getHour(), time.getMinute());
            mTask.setTaskTime(mTaskTime);
        }
    }

}
