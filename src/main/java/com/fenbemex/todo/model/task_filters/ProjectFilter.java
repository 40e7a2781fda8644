/*
 * Binds the single-tag filter to a task's project. The selected tag is checked against getTag for
 * filtering, and putInTask stores the selection, or the empty tag when nothing is selected,
 * through setTag.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.tags_collections.Tags;

/** Filter tasks by one project; the empty tag stands for tasks without project */
public class ProjectFilter extends SingleTagFilter {

    @Override
    public Tags getTagCollection() {
        return ProjectsSet.getInstance();
    }

    @Override
    StringContainer getTag(Task task) {
        return task.getProject();
    }

    @Override
    void setTag(Task task, StringContainer tag) {
        task.setProject(tag);
    }

    @Override
    String getEmptyName() {
        // SingleTagFilter.toString shows this text in place of a null or empty project tag.
        return ResourceConstants.Filters.EMPTY_PROJECT_NAME;
    }
}
