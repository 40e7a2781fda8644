/*
 * Lets the user type the task's executor in an AutocompleteFreezeView that switches between a view
 * mode and an edit mode. Entering edit mode, by onAction or by the view itself through
 * onAutoChangeMode, fills the field with the current executor and offers the known executors as
 * suggestions. Leaving it commits the trimmed text to the task. Clearing sets the empty tag, and
 * updateWidgets shows the executor, or a null state when there is none.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.AutocompleteFreezeView;

import java.util.ArrayList;
import java.util.List;

/** исполнитель задания: вводится текстом, известные исполнители подсказываются */
public class ExecutorController extends GenericController implements AbstractCompoundEditFreezeView.AutoChangeModeListener {

    private AutocompleteFreezeView mExecutorView;

    public ExecutorController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_executor, R.id.taskDetails_executorView, R.id.taskDetails_clearExecutor);

        // The base class's state view is cast here, so the layout must hold an
        // AutocompleteFreezeView in that place.
        mExecutorView = (AutocompleteFreezeView) mStateView;
        mExecutorView.setAutoChangeModeListener(this);
        updateWidgets();
    }

    @Override
    void onAction() {
        // A second action while already editing skips startEdit, which would otherwise overwrite
        // the text being typed.
        if (!mExecutorView.isEditMode()) {
            mExecutorView.setEditMode();
            startEdit();
        }
    }

    @Override
    void onClear() {
        mExecutorView.setViewMode();
        mTask.setExecutor(Tags.EMPTY_TAG);
        updateWidgets();
    }

    @Override
    public void onSave() {
        // In view mode the task already holds the value, so only a pending edit is committed.
        if (mExecutorView.isEditMode()) {
            mExecutorView.setViewMode();
            commit();
        }
    }

    @Override
    public void updateWidgets() {
        StringContainer executor = mTask.getExecutor();
        setState(executor.isEmpty() ? null : executor.toString());
    }

    @Override // AbstractCompoundEditFreezeView.AutoChangeModeListener
    public void onAutoChangeMode(AbstractCompoundEditFreezeView view, boolean isViewMode) {
        // The view changed its mode by itself: true means editing has ended.
        if (isViewMode)
            commit();
        else
            startEdit();
    }

    // editing starts from the executor itself, not from the "not set" text, and offers the known ones
    private void startEdit() {
        mExecutorView.setText(mTask.getExecutor().toString());

        List<StringContainer> executors = new ArrayList<>(Executors.getInstance().getTags());
        executors.remove(Tags.EMPTY_TAG);
        mExecutorView.setAutoCompleteAdapter(executors.toArray(new StringContainer[0]));
    }

    // an unchanged name is not set again, so it neither counts as a use nor changes the task
    private void commit() {
        String name = mExecutorView.getText().trim();
        if (!name.equals(mTask.getExecutor().toString()))
            mTask.setExecutor(name.isEmpty() ? Tags.EMPTY_TAG : new StringContainer(name));
        updateWidgets();
    }
}
