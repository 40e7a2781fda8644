/*
 * Binds the task title to a freeze view that switches between display and edit modes and offers
 * autocomplete over other tasks. Each text change is validated to show or hide an error. When the
 * view leaves edit mode by itself, the name is stored and an A_TITLE event sent; if setTaskName
 * rejects the text, edit mode is restored instead. onSave commits a pending edit explicitly.
 * Picking a suggestion asks the interface to switch to the selected task.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.TaskSearcher;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.Title;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.TIAutocompleteFreezeView;
import com.fenbemex.todo.view.edit.TextInputWidget;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Заголовок и связанные с ним события
 */

public class TitleController extends AbstractEditableController implements TextInputWidget.OnChangeTextListener, AbstractCompoundEditFreezeView.AutoChangeModeListener, AdapterView.OnItemClickListener {

    /**
     * Constraint length at which the search widens: below 5 characters only titles are matched,
     * and from 5 on the COMMENT_CONTENTS level is used.
     */
    private static final int THRESHOLD = 5;

    private Task mTask;
    private Title mTitle;
    private TIAutocompleteFreezeView mFreezeView;
    private TextInputWidget mInputWidget;
    private AutoCompleteAdapter mAutoCompleteAdapter;


    public TitleController(View root, Task task) {
        mTitle = task.getTitle();
        mTask = task;

        mAutoCompleteAdapter = new AutoCompleteAdapter(root.getContext());

        mFreezeView = root.findViewById(R.id.taskDetails_titleView);

        mFreezeView.setAutoChangeModeListener(this);
        mFreezeView.getEditTextView().setAdapter(mAutoCompleteAdapter);
        mFreezeView.getEditTextView().setOnItemClickListener(this);

        // The controller registers itself as the text listener, so onTextChanged receives every
        // edit.
        mInputWidget = mFreezeView.getTextInputWidget(this);
        mInputWidget.setHint(R.string.taskDetails_hint_title);

        updateWidgets();

        setPerformChangedViews(mFreezeView);
    }

    @Override
    public void updateWidgets() {
        mFreezeView.setText(mTitle.getTaskName());
    }


    @Override
    public void onSave() {
        // Commits only while editing is in progress, and leaves view mode before storing the text.
        if(mFreezeView.isEditMode()) {
            mFreezeView.setViewMode();
            mTitle.setTaskName(mFreezeView.getText());
        }
    }


    /**
     * Callback от виджета EditText: проверка введенного заголовка
     */
    @Override // TextInputWidget.OnChangeTextListener
    public void onTextChanged(String text) {
        // validate returns 0 for acceptable text; any other value is passed straight to showError.
        int err = mTitle.validate(text);

        if(err != 0)
            mInputWidget.showError(err);
        else
            mInputWidget.hideError();
    }


    @Override // AbstractCompoundEditFreezeView.AutoChangeModeListener
    public void onAutoChangeMode(AbstractCompoundEditFreezeView sender, boolean isViewMode) {
        // Leaving edit mode with text that setTaskName rejects puts the view back into edit mode
        // and sends nothing. Every other mode change, including entering edit mode, sends A_TITLE.
        if(        isViewMode
                && !mTitle.setTaskName(sender.getText())) {
            // восстанавливаем редактирование если ошибка
            sender.setEditMode();
        }
        else {
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_TITLE, mTask);
        }
    }


    @Override // AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Task selected = mAutoCompleteAdapter.getItem(pos);

        // The selected task travels in the third CardMsg argument, with the first two null.
        InterfaceEventsFacade.send(InterfaceEventsFacade.Event.CHANGE_TASK_REQUEST, new InterfaceEventsFacade.CardMsg(null, null, selected));
    }




    private class AutoCompleteAdapter extends ArrayAdapter<Task> {

        AutoCompleteAdapter(Context ctx) {
            super(ctx, R.layout.item_dropdown);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new filter instance is created on each call.
            return new FilterImp();
        }

        private class FilterImp extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Task> tasks = new ArrayList<>();

                // Null or empty input skips the search and leaves the list empty.
                if(constraint != null && constraint.length() > 0) {
                    // For example, "abc" (3 characters) searches titles only, while "abcdef" (6
                    // characters) uses COMMENT_CONTENTS.
                    TaskSearcher.MatchLevel level = constraint.length() < THRESHOLD ? TaskSearcher.MatchLevel.TITLE_MATCHES : TaskSearcher.MatchLevel.COMMENT_CONTENTS;
                    tasks = TaskSearcher.doSearch(TaskList.getTasks(), constraint.toString(), level);
                }

                // The task being edited is removed from the results so that it is never suggested
                // to itself.
                tasks.remove(mTask);

                results.values = tasks;
                results.count = tasks.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Per the Filter contract this runs on the UI thread and replaces the adapter
                // contents; with zero results the list stays cleared.
                clear();

                if(results.count > 0)
                    addAll((List<Task>)results.values);
            }
        }

    }

}
