/*
 * Persistent filter that, when set, passes only tasks not in postponed state.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

/** hides the postponed tasks */
public class ActualFilter extends Persistence.PersistentFilter {

    @Override
    boolean isTaskFiltered(Task task) {
        return ! (task.isStateInPostponed());
    }
}
