/*
 * Tests delaying a task from its card, using the CardScreen helpers to create tasks, open cards,
 * find dialogs and read rows and snacks. grid() taps the card's delay button and returns the
 * DelayDialog's grid, or null when no dialog appeared. pick() clicks one grid cell and idles the
 * looper so the change reaches the task and the list. Each test leaves a card open, which
 * closeCard() closes after the test.
 */
package com.fenbemex.todo.view_model.common.delay;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Job 10: a task delayed from its card, to a suggested moment of the grid or a date and time of one's own. */
@RunWith(RobolectricTestRunner.class)
public class DelayTest {
    @After
    public void closeCard() {
        close();
    }

    /**
     * Cell positions in the grid adapter: 4 is the cell for a date and time of one's own, 5 the
     * "tomorrow" moment, as delayToTomorrow checks by the cell's label.
     */
    private static final int CUSTOM = 4, TOMORROW = 5;

    private static GridView grid(Activity card) {
        card.findViewById(R.id.toolbar_delay).performClick();
        DelayDialog dialog = dialog(DelayDialog.class);
        // A null result lets completedTaskRefused assert that no dialog opened.
        return dialog == null ? null : (GridView) dialog.getView().findViewById(R.id.grid_view);
    }

    private static void pick(GridView grid, int position) {
        // The clicked view is null and the id 0; only the position matters to the grid's listener
        // here.
        grid.performItemClick(null, position, 0);
        idle();
    }

    private static void showDelayed(MainActivity main) {
        // The menu item toggles whether delayed tasks are shown, so calling this twice restores
        // the setting.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.listMenu_item_showDelayed));
        idle();
    }

    // job 10: the grid offers 8 moments and the custom cell; "tomorrow" defers the task to tomorrow
    @Test
    public void delayToTomorrow() {
        MainActivity main = Launch.start();
        Task task = task("Delay A");
        GridView grid = grid(open(main, task));
        // 9 = the 8 suggested moments plus the custom cell.
        assertEquals(9, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(TOMORROW, null, grid);
        assertEquals(main.getString(R.string.tomorrow), ((TextView) cell.findViewById(R.id.interval)).getText().toString());
        TCalendar lateTonight = TCalendar.now();
        lateTonight.setTimePart(23, 30);   // after the evening's end at 23:00
        // For an interval of 5 * 60 starting at 23:30, the dialog names the first part of the day
        // rather than the evening.
        assertEquals(main.getResources().getStringArray(R.array.day_part)[0], dialog(DelayDialog.class).speakingInterval(5 * 60, lateTonight));
        pick(grid, TOMORROW);
        assertTrue(task.isStateDeferred());
        // The new time is exactly one calendar day after now.
        assertEquals(1, task.getTaskTime().getCalendar().intervalFrom(Calendar.DAY_OF_MONTH, TCalendar.now()));
        // The row's first slot now starts with the "tomorrow" label.
        assertTrue(slot(main, task, 0).startsWith(main.getString(R.string.tomorrow)));
    }

    // job 10: with delayed tasks hidden, the list tells why the delayed task left it
    @Test
    public void hiddenDelayedTaskIsExplained() {
        MainActivity main = Launch.start();
        Task task = task("Delay B");
        showDelayed(main);
        // The finally block shows delayed tasks again even if an assertion fails.
        try {
            pick(grid(open(main, task)), TOMORROW);
            // No row for the task: it left the list once delayed.
            assertNull(row(main, task));
            assertEquals(main.getString(R.string.taskList_deferredWarn), snack(main));
        } finally {
            showDelayed(main);
        }
    }

    // job 10: the custom cell opens the date/time dialog; a time change ticks "time set"
    @Test
    public void customDateAndTime() {
        MainActivity main = Launch.start();
        Task task = task("Delay C");
        pick(grid(open(main, task)), CUSTOM);
        DelayCustomDialog custom = dialog(DelayCustomDialog.class);
        TCalendar day = TCalendar.now();
        day.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) custom.getView().findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = custom.getView().findViewById(R.id.timePicker);
        time.setHour(7);
        time.setMinute(45);
        // OK applies the picked date and time to the task; idling lets it settle before the reads
        // below.
        custom.getView().findViewById(R.id.buttonOk).performClick();
        idle();
        TCalendar set = task.getTaskTime().getCalendar();
        assertTrue(task.getTaskTime().isTimeSet());
        assertEquals(3, set.intervalFrom(Calendar.DAY_OF_MONTH, TCalendar.now()));
        assertEquals(7, set.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, set.get(Calendar.MINUTE));
    }

    // job 10: a completed task is not delayed: a warning, and no dialog
    @Test
    public void completedTaskRefused() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Delay D"));
        // Completing the task first makes the delay button refuse to open the grid.
        card.findViewById(R.id.toolbar_perform).performClick();
        assertNull(grid(card));
        assertEquals(main.getString(R.string.task_warn_completed), snack(card));
    }
}
