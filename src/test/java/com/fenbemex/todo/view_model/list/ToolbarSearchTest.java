/*
 * Checks text search from the toolbar: the search button puts toolbar_filter_value in edit mode,
 * typed text narrows the list, and a second tap ends the search. Every comparison goes through
 * shown, which keeps only this test's titles in the list's order, so other rows in the list cannot
 * change the result.
 */
package com.fenbemex.todo.view_model.list;

import android.os.Looper;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** Searching tasks by text from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarSearchTest {

    // job 17: the search button, then "MILK": tasks with milk in the title or in a comment; off shows all
    @Test
    public void searchFindsTitleAndComment() {
        newTask("Buy milk");
        // The match for Go to shop is only in its comment, no milk left.
        newTask("Go to shop").getComments().add("no milk left");
        newTask("Wash dishes");
        List<String> mine = Arrays.asList("Buy milk", "Go to shop", "Wash dishes");
        MainActivity main = Launch.start();

        main.findViewById(R.id.toolbar_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditFreezeView text = main.findViewById(R.id.toolbar_filter_value);
        assertTrue(text.isEditMode());
        // An empty query shows all three tasks.
        text.getEditTextView().setText("");
        assertEquals(mine, shown(main, mine));
        // MILK in capitals must match milk both in a title and in a comment, so Wash dishes alone
        // drops out.
        text.getEditTextView().setText("MILK");
        assertEquals(Arrays.asList("Buy milk", "Go to shop"), shown(main, mine));

        // A second tap turns the search filter off and restores the app name in the toolbar text.
        main.findViewById(R.id.toolbar_search_btn).performClick();
        assertFalse(FilterManager.search().isFilterSet());
        assertEquals(main.getString(R.string.app_name), text.getText());
        assertEquals(mine, shown(main, mine));
    }

    private static List<String> shown(MainActivity main, List<String> tasks) {
        List<String> rows = ListScreen.titles(main);
        rows.retainAll(tasks);
        return rows;
    }
}
