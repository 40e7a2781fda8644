package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by one executor; the empty tag stands for tasks without executor */
public class ExecutorFilter extends ChoiceTagFilter<StringContainer> {

    @Override
    boolean isTaskFiltered(Task task) {
        return mSelector != null && mSelector.equals(task.getExecutor());
    }

    @Override
    public Tags getTagCollection() {
        return Executors.getInstance();
    }

    @Override
    public TagItem createItem(StringContainer item) {
        return new TagItem(item) {
            @Override
            public String missingItemName() {
                return ResourceConstants.Filters.EMPTY_EXECUTOR_NAME;
            }

            @Override
            public boolean isFiltered(Task task) {
                return mItem.equals(task.getExecutor());
            }
        };
    }

    @Override
    public String toString(StringContainer executor) {
        return executor == null || executor.isEmpty() ? ResourceConstants.Filters.EMPTY_EXECUTOR_NAME : executor.toString();
    }

    @Override
    public void putInTask(Task task) {
        task.setExecutor(mSelector != null ? mSelector : Tags.EMPTY_TAG);
    }
}
