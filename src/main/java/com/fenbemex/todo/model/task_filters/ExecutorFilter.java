/*
 * Binds the single-tag filter to a task's executor. SingleTagFilter matches a task by comparing
 * its selected tag with getTag, and putInTask writes the selection, or the empty tag, back through
 * setTag.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by one executor; the empty tag stands for tasks without executor */
public class ExecutorFilter extends SingleTagFilter {

    @Override
    public Tags getTagCollection() {
        return Executors.getInstance();
    }

    @Override
    StringContainer getTag(Task task) {
        // This value is compared with equals against the selected tag, so a task matches on the
        // tag's content, not on identity.
        return task.getExecutor();
    }

    @Override
    void setTag(Task task, StringContainer tag) {
        task.setExecutor(tag);
    }

    @Override
    String getEmptyName() {
        return ResourceConstants.Filters.EMPTY_EXECUTOR_NAME;
    }
}
