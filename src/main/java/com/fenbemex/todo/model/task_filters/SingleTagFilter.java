package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by one tag of a single-valued field (executor, project); the empty tag stands for tasks without it */
abstract class SingleTagFilter extends ChoiceTagFilter<StringContainer> {

    /** the task's tag in this filter's field */
    abstract StringContainer getTag(Task task);

    abstract void setTag(Task task, StringContainer tag);

    /** the name shown for the empty tag */
    abstract String getEmptyName();

    @Override
    boolean isTaskFiltered(Task task) {
        return mSelector != null && mSelector.equals(getTag(task));
    }

    @Override
    public TagItem createItem(StringContainer item) {
        return new TagItem(item) {
            @Override
            public String missingItemName() {
                return getEmptyName();
            }

            @Override
            public boolean isFiltered(Task task) {
                return mItem.equals(getTag(task));
            }
        };
    }

    @Override
    public String toString(StringContainer tag) {
        return tag == null || tag.isEmpty() ? getEmptyName() : tag.toString();
    }

    @Override
    public void putInTask(Task task) {
        setTag(task, mSelector != null ? mSelector : Tags.EMPTY_TAG);
    }
}
