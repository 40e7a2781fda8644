/*
 * Project page of the filter dialog: a single selection over FilterManager.project(), with the
 * def_project_name resource string passed to SingleSelectFilterFragment.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;

/**
 * фрагмент для выбора проекта
 */

public class ProjectFilterFragment extends SingleSelectFilterFragment {

    public ProjectFilterFragment() {
        super(FilterManager.project(), ResourcesFacade.getString(R.string.def_project_name));
    }
}
