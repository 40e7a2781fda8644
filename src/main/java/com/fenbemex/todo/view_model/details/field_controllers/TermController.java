/*
 * Drives the due-date row of the task details screen as an observer filtered to four event types:
 * time changes, the two time/previous conflicts and the performed state. Clearing and a confirmed
 * DateDialog both change the TaskTime and hand it back through mTask.setTaskTime, which sends an
 * event, rather than redrawing here. updateWidgets re-reads the TaskTime from the task, shows the
 * formatted date, and shows an alert icon for a date already past.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.DateDialog;

import java.util.Calendar;

/**
 * Взаимодействие с элементами выбора времени
 *
 * Он же и наблюдатель
 */

public class TermController extends ObserverController {
    /**
     * Refreshed from the task on every updateWidgets call, so onAction, onClear and the dialog
     * result work on the instance read last.
     */
    private TaskTime mTaskTime;
    private ImageView mAlert;


    public TermController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_term, R.id.taskDetails_TextView_Term, R.id.taskDetails_clearTerm);

        setEventFilter(TaskEventsFacade.EventType.A_TIME,
                TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV,
                TaskEventsFacade.EventType.A_PREV_DISCARDS_TIME,
                TaskEventsFacade.EventType.S_PERFORMED);

        mAlert = setClickable(R.id.taskDetails_image_termAlert);

        updateWidgets();
    }

    @Override
    void onAction() {
        // Seeds the date picker with the current calendar even when no date is set.
        createDialog(new DateDialog(), BundleWrapper.toBundle(mTaskTime.getCalendar()));
    }

    @Override
    void onClear() {
        mTaskTime.resetDate();
        mTask.setTaskTime(mTaskTime); // посылает событие
    }

    @Override
    public void updateWidgets() {
        mTaskTime = mTask.getTaskTime();
        
        setState(mTaskTime.isDateSet() ? mTaskTime.getCalendar().getFormattedDate() : null);

        // A negative day interval from now shows the alert; for example, -1 shows it, while 0 or
        // any positive value hides it, as does having no date.
        mAlert.setVisibility( (mTaskTime.isDateSet() && mTaskTime.getCalendar().intervalFrom(Calendar.DATE, TCalendar.now()) < 0)? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == mAlert.getId())
            Snack.show(v,R.string.taskDetails_warn_term);

    }

    @Override
    public void onCloseDialog(int resultCode, Bundle result) {
        if(resultCode == Activity.RESULT_OK) {
            TCalendar calendar = (TCalendar) BundleWrapper.getSerializable(result);

            // Only year, month and day are taken from the picked calendar.
            mTaskTime.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            mTask.setTaskTime(mTaskTime);
        }
    }

}
