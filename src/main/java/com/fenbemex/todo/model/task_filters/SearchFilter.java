/*
 * Exclusive filter that passes tasks where the lower-cased query appears in the task text,
 * executor, project, any context or any comment. Turning it off discards the query, and changing
 * the query notifies the listener only while the filter is on.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.model.Task;

/** Filter tasks that contains the set text in name and some tags */
public class SearchFilter extends Exclusiveness.ExclusivenessImp implements Selectivity<String> {

    /** Txt for search in task */
    private String mQuery;

    @Override
    public boolean isTaskFiltered(Task task) {

        String query = mQuery;

        // When TextUtils.empty reports no query, every task passes even though the filter is set.
        if(TextUtils.empty(query)) return true;

        query = query.toLowerCase();
        return
                TextUtils.isSubString(task, query) ||
                TextUtils.isSubString(task.getExecutor(), query) ||
                TextUtils.isSubString(task.getProject(), query) ||
                TextUtils.contains(task.getContext(), query) ||
                        TextUtils.contains(task.getComments().getList(), query);
    }

    @Override
    public String getSelector() {
        return mQuery;
    }

    @Override
    public void setSelector(String selector) {
        mQuery = selector;
        if(mSet)
            onFilterChanged();
    }

    @Override
    public void setFilter(boolean apply) {

        super.setFilter(apply);
        // The query is dropped after the inherited switch-off, so listeners notified inside it
        // still see the old query.
        if(!apply)
            mQuery = null;
    }

    @Override
    public String toString(String s) {
        return s;
    }
}
