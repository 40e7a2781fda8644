package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view.edit.ITextView;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

/** The filter dialog as the list's toolbar opens it, and the rows of its tabs. */
public final class FilterScreen {
    public static final int DATES = 0, PROJECTS = 1, EXECUTORS = 3;

    /** taps the filter text of the list's toolbar: the filter dialog opens */
    public static FilterDialog open(MainActivity main) {
        ((EditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getTextView().performClick();
        ListScreen.settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof FilterDialog)
                return (FilterDialog) fragment;
        throw new AssertionError("no filter dialog");
    }

    /** selects the tab and returns its list */
    public static RecyclerView list(FilterDialog dialog, int tab) {
        TabLayout tabs = dialog.getView().findViewById(R.id.tabbi);
        tabs.getTabAt(tab).select();
        ListScreen.settle();
        return dialog.getPages().get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** selects the tab and returns its row that shows the name, or null */
    public static View row(FilterDialog dialog, int tab, String name) {
        RecyclerView list = list(dialog, tab);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((ITextView) list.getChildAt(i).findViewById(android.support.v4.R.id.title)).getText()))
                return list.getChildAt(i);
        return null;
    }

    /** the number of tasks that the row shows */
    public static String count(View row) {
        return ListScreen.text(row, R.id.num_tasks);
    }
}
