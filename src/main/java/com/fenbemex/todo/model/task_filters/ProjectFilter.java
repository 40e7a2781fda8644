package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by one project; the empty tag stands for tasks without project */
public class ProjectFilter extends ChoiceTagFilter<StringContainer> {

    @Override
    boolean isTaskFiltered(Task task) {
        return mSelector != null && mSelector.equals(task.getProject());
    }

    @Override
    public Tags getTagCollection() {
        return ProjectsSet.getInstance();
    }

    @Override
    public TagItem createItem(StringContainer item) {
        return new TagItem(item) {
            @Override
            public String missingItemName() {
                return ResourceConstants.Filters.EMPTY_PROJECT_NAME;
            }

            @Override
            public boolean isFiltered(Task task) {
                return mItem.equals(task.getProject());
            }
        };
    }

    @Override
    public String toString(StringContainer project) {
        return project == null || project.isEmpty() ? ResourceConstants.Filters.EMPTY_PROJECT_NAME : project.toString();
    }

    @Override
    public void putInTask(Task task) {
        task.setProject(mSelector != null ? mSelector : Tags.EMPTY_TAG);
    }
}
