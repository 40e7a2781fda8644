/*
 * Persistent filter that, when set, passes only tasks whose state is not completed.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

/** hides the complete tasks */
public class IncompleteFilter extends Persistence.PersistentFilter {
    @Override
    boolean isTaskFiltered(Task task) {
        return ! task.isStateCompleted();
    }
}
