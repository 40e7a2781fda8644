/*
 * Robolectric tests of the list's part in creating, opening and completing tasks. The FAB makes a
 * new task and opens its card, which Card.open returns. Saving either adds a row with an "added"
 * snack or, with nothing entered, drops the new task. Tapping a row opens its card. Item 0 of the
 * row menu toggles between complete and activate, and completing moves the row to the bottom and
 * dims its title.
 */
package com.fenbemex.todo.view_model.list;

import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TIAutocompleteFreezeView;
import com.fenbemex.todo.view_model.details.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static com.fenbemex.todo.view_model.list.ListScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The list's part in creating, opening and completing tasks. */
@RunWith(RobolectricTestRunner.class)
public class ListControllerTest {

    // job 6: FAB, title, Save -> a row and the snack "added"
    @Test
    public void fabCreatesTask() {
        MainActivity main = Launch.start();
        main.findViewById(R.id.floatingActionButton).performClick();
        Card card = Card.open(main);

        TIAutocompleteFreezeView title = card.activity().findViewById(R.id.taskDetails_titleView);
        title.getTextView().performClick();
        title.getEditTextView().setText("Buy milk");
        // DONE commits the typed title before save, so the card saves "Buy milk".
        title.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        assertNotNull(row(main, "Buy milk"));
        assertEquals(main.getString(R.string.taskList_taskAdded), snack(main));
    }

    // job 6: a new task left with nothing entered is removed, no blank row
    @Test
    public void fabWithNothingEnteredLeavesNoRow() {
        MainActivity main = Launch.start();
        // The count is taken before the FAB adds a task, so an equal count after saving shows that
        // the blank task was removed.
        int before = TaskList.getTasks().size();
        main.findViewById(R.id.floatingActionButton).performClick();
        Card card = Card.open(main);
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        assertEquals(before, TaskList.getTasks().size());
        assertFalse(titles(main).contains(""));
    }

    // job 7: tapping a row opens its card; a completed one says it can't be changed
    @Test
    public void tapRowOpensCard() {
        Task task = newTask("Read book");
        // The task is completed before the launch, so its card opens with the "completed" snack.
        task.setPerformed(true);
        MainActivity main = Launch.start();
        row(main, "Read book").performClick();
        Card card = Card.open(main);

        TIAutocompleteFreezeView title = card.activity().findViewById(R.id.taskDetails_titleView);
        assertEquals("Read book", title.getText());
        assertEquals(main.getString(R.string.taskDetails_completed), snack(card.activity()));
    }

    // job 8: the row menu completes a task (dimmed, at the bottom) and activates it again
    @Test
    public void rowMenuCompletesAndActivates() {
        Task task = newTask("Wash car");
        newTask("Pay rent");
        // With the incomplete filter off, a completed task keeps its row, so row() still finds
        // "Wash car" after it is completed.
        FilterManager.incomplete().setFilter(false);
        MainActivity main = Launch.start();

        ListView menu = menu(main, "Wash car");
        assertEquals(main.getString(R.string.taskMenu_complete), ((MenuItem) menu.getAdapter().getItem(0)).getTitle());
        menu.performItemClick(null, 0, 0);
        List<String> titles = titles(main);
        // The completed task sorts to the last row.
        assertEquals("Wash car", titles.get(titles.size() - 1));
        // An alpha of 0.5 marks the dimmed title, compared with a delta of 0.
        assertEquals(.5f, row(main, "Wash car").findViewById(R.id.taskListItem_title).getAlpha(), 0);

        menu = menu(main, "Wash car");
        // For a completed task, item 0 of the same menu turns into "activate".
        assertEquals(main.getString(R.string.taskMenu_activate), ((MenuItem) menu.getAdapter().getItem(0)).getTitle());
        menu.performItemClick(null, 0, 0);
        assertFalse(task.isStateCompleted());
        assertEquals(1f, row(main, "Wash car").findViewById(R.id.taskListItem_title).getAlpha(), 0);
    }

    /** opens the row's menu: the list of its items */
    private static ListView menu(MainActivity main, String title) {
        row(main, title).findViewById(R.id.taskListItem_menuButton).performClick();
        // The menu is the application's latest popup window, and its content view is the ListView
        // of the items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView();
    }
}
