/*
 * Builds one completed task and one task dated tomorrow, starts the list, and toggles the toolbar
 * menu's show-completed and show-delayed items through onOptionsItemSelected, reading
 * ListScreen.titles after each step. Once both are off, a new process and launch must find both
 * items unchecked and the list still empty, so the two choices outlive the activity.
 */
package com.fenbemex.todo.view_model.list;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The menu items "show completed" and "show delayed", kept across a new start. */
@RunWith(RobolectricTestRunner.class)
public class ShowCompletedDelayedTest {

    // job 11: unchecking both hides completed and delayed tasks ("all hidden"), and stays so after a restart
    @Test
    public void hiddenCompletedAndDelayedStayHidden() throws Exception {
        // The tasks exist before Launch.start, so the first list already holds both, with the
        // dated task ahead of the completed one.
        newTask("Filed taxes").setPerformed(true);
        TCalendar tomorrow = TCalendar.now();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        newTask("Dentist").setTaskTime(new TaskTime(tomorrow, false));
        MainActivity main = Launch.start();
        assertEquals(Arrays.asList("Dentist", "Filed taxes"), ListScreen.titles(main));

        // The items are read from the Toolbar's menu; show completed starts checked, and selecting
        // it unchecks it and drops Filed taxes.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.listMenu_item_showCompleted).isChecked());
        main.onOptionsItemSelected(menu.findItem(R.id.listMenu_item_showCompleted));
        assertEquals(Collections.singletonList("Dentist"), ListScreen.titles(main));
        // Turning show delayed off hides Dentist too, which leaves the empty-list message
        // all_tasks_filtered in its place.
        main.onOptionsItemSelected(menu.findItem(R.id.listMenu_item_showDelayed));
        assertTrue(ListScreen.titles(main).isEmpty());
        assertEquals(main.getString(R.string.all_tasks_filtered), ((TextView) main.findViewById(R.id.empty_list_msg)).getText().toString());

        // NewProcess.start then Launch.start acts as a restart, so the menu is rebuilt from what
        // was stored.
        NewProcess.start();
        main = Launch.start();
        menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.listMenu_item_showCompleted).isChecked());
        assertFalse(menu.findItem(R.id.listMenu_item_showDelayed).isChecked());
        assertTrue(ListScreen.titles(main).isEmpty());
    }
}
