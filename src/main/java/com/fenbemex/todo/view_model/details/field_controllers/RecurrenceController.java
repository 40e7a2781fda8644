/*
 * Drives the recurrence row of the task details screen. When recurrence is set, the row shows the
 * current segment's short value, and a warning icon appears while the task is not performed. The
 * action opens a ContainerDialog seeded with the held Recurrence. A confirmed dialog replaces that
 * object with the one read back from the result. Both a confirmed dialog and clearing send an
 * A_RECURRENCE event for the task and then redraw.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.recurrence.Recurrence;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog.ContainerDialog;

public class RecurrenceController extends GenericController {
    private ImageView mWarnView;
    /**
     * Starts as the task's recurrence; onCloseDialog replaces this reference with the object read
     * from the dialog result.
     */
    private Recurrence mRecurrence;


    public RecurrenceController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_recurrence,R.id.taskDetails_textView_recurrence, R.id.taskDetails_clearRepeat);

        mRecurrence = task.getRecurrence();
        mWarnView = setClickable(R.id.taskDetails_image_recWarn);
        updateWidgets();
    }

    @Override
    void onAction() {
        createDialog(new ContainerDialog(), BundleWrapper.toBundle(mRecurrence));
    }

    @Override
    void onClear() {
        // Clearing switches the existing object off instead of dropping it, so updateWidgets can
        // still call isSet and get false.
        mRecurrence.set(false);
        TaskEventsFacade.send(TaskEventsFacade.EventType.A_RECURRENCE,mTask);
        updateWidgets();
    }

    @Override
    public void updateWidgets() {
        setState(mRecurrence.isSet() ? mRecurrence.getCurrentSegment().getShortValue() : null);
        // Visible only when recurrence is set and the task is not performed; for example, a set
        // recurrence on a performed task hides it.
        mWarnView.setVisibility( (mRecurrence.isSet() && !mTask.isStateInPerformed())? View.VISIBLE : View.GONE );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // After the base handling, only a click on the warning icon shows the explanatory message.
        if(v.getId() == mWarnView.getId())
            Snack.show(v, R.string.taskDetails_warn_recurrence);
    }

    @Override
    public void onCloseDialog(int resultCode, Bundle result) {
        if(resultCode == Activity.RESULT_OK) {
            mRecurrence = (Recurrence)BundleWrapper.getDBObject(result);
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_RECURRENCE,mTask);
            updateWidgets();
        }
    }

    @Override
    public void onPerformEvent(boolean performed) {
        // Redraws so that the warning icon follows the task's performed state; it is skipped while
        // no recurrence is held.
        if(mRecurrence != null)
            updateWidgets();
    }

}
