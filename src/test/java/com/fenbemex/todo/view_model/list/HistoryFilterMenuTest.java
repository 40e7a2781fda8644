/*
 * Robolectric test of the filter history menu opened from the toolbar's history button. It sets up
 * a "Home" context shared by ContextsSet, one task and the filter selector, plus a task without
 * that context. It applies the context filter through FilterManager and then a search for "milk".
 * It then checks that the history lists filters newest first and that picking one applies it
 * again. history opens the popup and returns its ListView, and titles reads the item titles in
 * order.
 */
package com.fenbemex.todo.view_model.list;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The history of filters: the recent filters, offered again from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFilterMenuTest {

    // job 18: empty at first; context "Home" then search "milk" are offered newest first; "Home" re-applies
    @Test
    public void historyReappliesAFilter() {
        // The same StringContainer instance goes into ContextsSet, the task's contexts and the
        // selector.
        StringContainer home = new StringContainer("Home");
        ContextsSet.getInstance().add(home);
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        contexts.add(home);
        newTask("Call mum").setContext(contexts);
        newTask("Buy milk");
        MainActivity main = Launch.start();
        ListView menu = history(main);
        // An empty history shows one placeholder item, and that item is disabled.
        assertEquals(Collections.singletonList(main.getString(R.string.lastFilter_noItems)), titles(menu));
        assertFalse(((MenuItem) menu.getAdapter().getItem(0)).isEnabled());

        DBTreeSet<StringContainer> selected = new DBTreeSet<>();
        selected.add(home);
        FilterManager.context().setSelector(selected);      // as the contexts page confirms "Home"
        FilterManager.context().setFilter(true);
        // The search button opens the filter text field, and typing "milk" applies a search that
        // enters the history.
        main.findViewById(R.id.toolbar_search_btn).performClick();
        ((EditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getEditTextView().setText("milk");
        menu = history(main);
        // Newest first: the search "milk", then the context "Home".
        assertEquals(Arrays.asList("milk", "Home"), titles(menu));

        // Index 1 is "Home".
        menu.performItemClick(null, 1, 0);
        assertTrue(FilterManager.context().isFilterSet());
        // Only "Call mum" remains: it has the Home context, and with the "milk" search still
        // applied it would not match, so re-applying "Home" left the search off.
        assertEquals(Collections.singletonList("Call mum"), ListScreen.titles(main));

        // switched off again, the filter stays in the history as it was
        main.findViewById(R.id.toolbar_filter_btn).performClick();
        // The filter button switches the context filter off.
        assertFalse(FilterManager.context().isFilterSet());
        // "Home" now leads the history because it was applied last.
        assertEquals(Arrays.asList("Home", "milk"), titles(history(main)));
    }

    /** the history button's menu */
    private static ListView history(MainActivity main) {
        main.findViewById(R.id.history_button).performClick();
        // Idling lets the popup show before the latest popup window is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        return titles;
    }
}
