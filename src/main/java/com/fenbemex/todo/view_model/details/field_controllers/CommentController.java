/*
 * Shows the task's current comment and how many other comments exist, and opens the comment dialog
 * when either view is tapped. After an OK result it sends a comment event for the task and
 * redraws.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.Comments;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.AbstractActivity;

/**
 * Controller for comment field
 *
 */

public class CommentController extends AbstractEditableController
        implements View.OnClickListener, DialogHelper.DialogHelperListener {

    private Task mTask;
    private TextView mCommentView;
    private TextView mCommentsCount;


    public CommentController(View root, Task task) {
        mTask = task;

        mCommentView = root.findViewById(R.id.taskDetails_comment);
        mCommentsCount = root.findViewById(R.id.taskDetails_comment_count);

        mCommentView.setOnClickListener(this);
        mCommentsCount.setOnClickListener(this);

        // The views are filled first, then registered as the ones to disable, then set to the
        // task's current performed state.
        updateWidgets();
        setPerformChangedViews(mCommentView, mCommentsCount);
        onPerformEvent(task.isStateInPerformed());
    }

    @Override
    public void updateWidgets() {
        Comments.Description desc = mTask.getComments().getActual();

        if (desc != null) {
            mCommentView.setText(mTask.getComments().getActual().getComment());
            // Counts the entries besides the shown one: 3 comments display "+ 2", and a single
            // comment clears the counter.
            Integer count = mTask.getComments().getList().size() - 1;
            mCommentsCount.setText(count > 0 ? "+ " + count.toString() : null);
        } else {
            mCommentView.setText(null);
            mCommentsCount.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The comments travel to the dialog in a bundle, and the result comes back through
        // onCloseDialog.
        DialogHelper.createDialog(new CommentDialog(), AbstractActivity.getCurrentActivity().getMainFragment(),
                                    this, BundleWrapper.toBundle(mTask.getComments()));
    }

    /**
     * Return from dialog
     */
    @Override
    public void onCloseDialog(int result, Bundle dialogBundle) {
        // Cancel leaves the widgets as they were and sends no event.
        if (result == Activity.RESULT_OK) {
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_COMMENT, mTask);
            updateWidgets();
        }
    }
}
