/*
 * Picks a previous task for a given task. The task is looked up by the record id in the dialog's
 * input bundle. The list offered is every task from TaskList except that one, and a search field
 * filters it through TaskSearcher. Tapping a row either shows a snack, when the current task
 * reports the row as succeeding, or returns the row's record id through DialogHelper.doOk and
 * closes the dialog.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.TaskSearcher;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.recycler.FilteredListView;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.List;

/**
 * Диалог выбора предыдущей задачи
 */
public class PrevTaskDialog extends DialogFragment implements RecyclerViewWidget.EventsListener<Task>,
        FilteredListView.FilterListener<Task>
{
    List<Task> mTasksList;              // весь список заданий
    FilteredListView<Task> mTasksView;  // список с фильтрацией
    Task mTask;                         // задание для которого выбираем предыдущее
    SearchView mSearchView;             // поле поиска

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_task_search,(ViewGroup) getView());
        mTask = TaskList.getById( BundleWrapper.getLong(DialogHelper.inParameter(this)) );
        mSearchView = v.findViewById(R.id.prev_searchView);

        mTasksView = new FilteredListView<>(v.findViewById(R.id.tasks_recyclerView), R.layout.dlg_task_search_item, getPrefilteredList(), this, mSearchView, this);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.taskSelectorDialog_title)
                .create();
    }

    // обработка нажатий
    @Override
    public void onClick(View view, RecyclerViewWidget<Task>.ViewHolder holder) {

        // A row for which mTask.isSucceeding returns true is refused with a snack, and the dialog
        // stays open. Only other tasks are sent back.
        if ( mTask.isSucceeding(holder.getItem()) )
            Snack.show(view, R.string.succeeding_task );
        else
        {
            DialogHelper.doOk(this, BundleWrapper.toBundle(holder.getItem().getRecordID()));
            // The builder sets no buttons, so choosing a row is the only place where this code
            // closes the dialog.
            getDialog().dismiss();
        }
    }

    @Override
    public void onBind(View view, Task task, RecyclerViewWidget<Task>.ViewHolder holder) {

        ((TextView) view.findViewById(R.id.search_taskName)).setText(task.toString());
    }

    /// подготовка первичного списка заданий для диалога
    List<Task> getPrefilteredList() {

        // надо вычесть текущее задание
        mTasksList = TaskList.getTasks();
        // Removing mTask keeps a task from being offered as its own previous task. mTasksList is
        // kept as the base for every later search.
        mTasksList.remove(mTask);
        return mTasksList;
    }

    @Override
    public List<Task> getFilteredResults(String query) {

        // An empty query raises AssertionError, so results may only be asked for non-empty text.
        if ( TextUtils.empty(query) )
            throw new AssertionError();

        // Each search runs over the full pre-filtered list rather than the previous result, at the
        // TAGS_CONTENTS match level.
        return TaskSearcher.doSearch(mTasksList, query, TaskSearcher.MatchLevel.TAGS_CONTENTS);
    }
}
