package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.model.Task;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Shows only the tasks that alarms activated, as the notification or the snack reported them */
public class ActivatedTasksFilter extends Exclusiveness.ExclusivenessImp {

    private final Set<Task> mTasks = new HashSet<>();

    /** copies the tasks: the caller clears its own set afterwards */
    public void set(Collection<? extends Task> tasks) {
        mTasks.clear();
        mTasks.addAll(tasks);
        if(mSet)
            onFilterChanged();
    }

    /** the task when only one was activated */
    public Task getOnlyTask() {
        return mTasks.iterator().next();
    }

    @Override
    boolean isTaskFiltered(Task task) {
        return mTasks.contains(task);
    }

    @Override
    public String toString() {
        return ResourceConstants.Filters.ACTIVATED_TASK_FILTER;
    }
}
