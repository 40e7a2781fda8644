/*
 * Shows the task's project and changes it. The action opens a ProjectDialog, whose OK result
 * carries the chosen project in its bundle, and clearing sets the empty tag. Each change is
 * followed by updateWidgets, which shows the project name, or a null state when there is none.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.todo.R;

/** проект задания: выбирается или добавляется в ProjectDialog */
public class ProjectController extends GenericController {

    public ProjectController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_project, R.id.taskDetails_textView_project, R.id.taskDetails_clearProject);
        updateWidgets();
    }

    @Override
    void onAction() {
        createDialog(new ProjectDialog(), null);
    }

    @Override
    void onClear() {
        mTask.setProject(Tags.EMPTY_TAG);
        updateWidgets();
    }

    @Override
    public void onCloseDialog(int result, Bundle dialogBundle) {
        // Any other result, such as a cancel, leaves the project unchanged.
        if (result == Activity.RESULT_OK) {
            mTask.setProject((StringContainer) BundleWrapper.getDBObject(dialogBundle));
            updateWidgets();
        }
    }

    @Override
    public void updateWidgets() {
        StringContainer project = mTask.getProject();
        setState(project.isEmpty() ? null : project.toString());
    }
}
