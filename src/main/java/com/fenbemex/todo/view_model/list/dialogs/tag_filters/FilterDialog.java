/*
 * Full-screen dialog with four filter tabs (dates, projects, contexts, executors) that opens on
 * the tab whose filter is active.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;
import com.fenbemex.todo.view.dialog.TabbedDialog;

import java.util.Arrays;
import java.util.List;

/**
 * фильтр с вкладками: всех тегов (время, проекты, контексты, исполнители)
 */
public class FilterDialog extends TabbedDialog {

    public static void createDialog(){
        BaseFullScreenDialog.createDialog(new FilterDialog(), null);
    }

    public FilterDialog(){
        super(getTabs());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // после того как создали фрагменты, связываем их с диалогом
        super.onCreate(savedInstanceState);

        // Pages exist only after super.onCreate. Each page is cast to AbstractFilterFragment, so
        // every tab class must extend it.
        for(Fragment f : getPages())
            ((AbstractFilterFragment)f).setParameters(this);
    }

    private static Tabs getTabs(){

        Tab projectsPage = new Tab(ProjectFilterFragment.class, R.string.projectDialog_title,
                R.drawable.ic_timetable_white_24dp);

        Tab contextPage = new Tab(ContextFilterFragment.class, R.string.contextDialog_title,
                R.drawable.ic_coffee_white_24dp);

        Tab executorsPage = new Tab(ExecutorFilterFragment.class, R.string.executorDialog_title,
                R.drawable.ic_account_white_24dp);

        Tab datesPage = new Tab(DateFilterFragment.class, R.string.DateDialog_title,
                R.drawable.ic_calendar_today_white_24dp);

        // This tab order fixes the order the selected array below must follow.
        List<Tab> tabs = Arrays.asList(datesPage, projectsPage, contextPage, executorsPage);

        // ставим на страницу с уже установленным фильтром
        Choice selected[] = {FilterManager.date(), FilterManager.project(),
                FilterManager.context(), FilterManager.executor()};
        // Compared by reference with each filter object.
        Choice active = Choice.getActiveChoiceFilter();
        // Contexts, at index 2, is the fallback when no filter matches the active one.
        int current = tabs.indexOf(contextPage); // context по умолчанию если не найдем

        // selected[i] is matched against tab i. If the project filter is active, i = 1 and the
        // dialog opens on projects.
        for(int i = 0; i < tabs.size(); i++)
            if(active == selected[i]){
                current = i;
                break;
            }

        return new Tabs(tabs, current);
    }
}
