/*
 * Robolectric tests of deleting a task from its row's popup menu. remove picks item 2 after
 * asserting that it is the remove entry, so a changed menu order fails at that point. While the
 * snack shows, the row is hidden but the task stays in TaskList. Undo brings the row back, and the
 * snack running out without Undo takes the task out of TaskList. The tests simulate this by idling
 * the main looper for six seconds. Pausing the list activity also drops the marked task and frees
 * any task that followed it.
 */
package com.fenbemex.todo.view_model.list;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** Deleting a task from its row's menu: hidden while the snack offers Undo, removed afterwards. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTaskTest {

    // job 9: remove hides the row and says so; Undo shows the task again
    @Test
    public void undoBringsTheTaskBack() {
        Task task = newTask("Paint fence");
        MainActivity main = Launch.start();
        remove(main, "Paint fence");
        // The row disappears at once, even though the task is still stored, as the second test
        // checks.
        assertNull(row(main, "Paint fence"));
        assertEquals(main.getString(R.string.taskMenuRemove_warning, "Paint fence"), snack(main));

        // The snack's action view is the Undo button.
        main.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertNotNull(row(main, "Paint fence"));
        // Idling six seconds lets the snack run out; the task is still in the list because Undo
        // cancelled the deletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(TaskList.getTasks().contains(task));
    }

    // job 9: when the snack goes without Undo, the task is removed; a task added next is stored last
    @Test
    public void snackGoneRemovesTheTask() throws Exception {
        Task task = newTask("Fix bike");
        newTask("Oil chain");
        newTask("Wash car");
        MainActivity main = Launch.start();
        remove(main, "Fix bike");
        assertTrue(TaskList.getTasks().contains(task));

        // Without Undo, the same six seconds remove the task from TaskList and from the hidden
        // tasks of the unhidden filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(TaskList.getTasks().contains(task));
        assertFalse(FilterManager.unhidden().getHiddenTasks().contains(task));

        // After NewProcess.start and a second launch, the order of TaskList is checked again.
        newTask("Pump tyres");
        NewProcess.start();
        Launch.start();
        List<String> titles = new ArrayList<>();
        for (Task stored : TaskList.getTasks())
            titles.add(stored.toString());
        // retainAll keeps only the three titles of interest in their stored order, so other tasks
        // don't disturb the check that "Pump tyres" comes last.
        titles.retainAll(Arrays.asList("Oil chain", "Wash car", "Pump tyres"));
        assertEquals(Arrays.asList("Oil chain", "Wash car", "Pump tyres"), titles);
    }

    // job 9: leaving the list removes the tasks marked for deletion; a task that followed one is freed
    @Test
    public void leavingTheListRemovesAndFreesFollowers() {
        Task first = newTask("Buy paint");
        Task next = newTask("Paint wall");
        // Making next follow first puts next in the deferred state, as the next assertion shows.
        next.setPrev(first);
        MainActivity main = Launch.start();
        assertTrue(next.isStateDeferred());

        remove(main, "Buy paint");
        // Pausing the activity removes the marked task without waiting for the snack and clears
        // next's link, which makes next active.
        getInstrumentation().callActivityOnPause(main);
        assertFalse(TaskList.getTasks().contains(first));
        assertNull(next.getPrev());
        assertTrue(next.isStateActive());
    }

    /** the row's menu › remove */
    private static void remove(MainActivity main, String title) {
        // The popup is read from the application shadow as its latest popup window; its content
        // view is the menu's ListView.
        row(main, title).findViewById(R.id.taskListItem_menuButton).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(main.getString(R.string.taskMenu_remove), ((MenuItem) menu.getAdapter().getItem(2)).getTitle());
        menu.performItemClick(null, 2, 0);
        ListScreen.settle();
    }
}
