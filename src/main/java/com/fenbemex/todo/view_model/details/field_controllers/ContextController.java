/*
 * Controller for the task's context field: it uses the label, description and clear views of
 * GenericController, plus an expandable panel listing each context as a string. Picking contexts
 * goes through ContextDialog, whose OK result replaces the task's context set, while clearing sets
 * it to null. After each change, the panel's list is rebuilt and the summary text redrawn.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.todo.R;

import java.util.ArrayList;

public class ContextController extends GenericController {

    private ExpandedPanel mExpandedPanel;

    public ContextController(View root, Task task) {
        super(root, task, R.id.taskDetails_label_context, R.id.taskDetails_context_desc, R.id.taskDetails_clearContext);

        mExpandedPanel = new ExpandedPanel(mStateView,
                (ImageButton)root.findViewById(R.id.taskDetails_context_expand),
                (ImageButton)root.findViewById(R.id.taskDetails_context_collapse),
                (RecyclerView)root.findViewById(R.id.taskDetails_context_recycler),
                StringContainer.getStringCollection(task.getContext(), new ArrayList<String>()),
                2,
                this );

        // Called only after the panel exists, since updateWidgets refreshes it.
        updateWidgets();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCloseDialog(int result, Bundle dialogBundle) {
        if(result == Activity.RESULT_OK) {
            // The dialog's set replaces the task's context wholesale; the panel then gets a fresh
            // string list.
            mTask.setContext((DBTreeSet) BundleWrapper.getDBObject(dialogBundle));
            setList();
            updateWidgets();
        }
    }

    @Override
    void onAction() {

    }

    @Override
    void onClear() {
        mTask.setContext(null);
        setList();
        updateWidgets();
    }

    @Override
    public void updateWidgets() {
        // The summary depends on the count: 0 clears it, 1 shows that context's name, and e.g. 3
        // shows the plural resource formatted with 3.
        int size = mTask.getContext().size();

        switch (size) {
            case 0:
                mExpandedPanel.refreshPanel();
                setState(null);
                break;
            case 1:
                mExpandedPanel.refreshPanel();
                setState(mTask.getContext().toArray()[0].toString());
                break;
            default:
                mExpandedPanel.refreshPanel();
                setState(mRoot.getResources().getQuantityString(R.plurals.context_plural, size, size));

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // After the base class handles the click, any view other than the clear button opens the
        // dialog with the current set.
        if(v.getId() != R.id.taskDetails_clearContext)
            createDialog(new ContextDialog(), BundleWrapper.toBundle((DBTreeSet) mTask.getContext()));
    }

    private void setList() {
        mExpandedPanel.setList(StringContainer.getStringCollection(mTask.getContext(), new ArrayList<String>()));
    }
}
