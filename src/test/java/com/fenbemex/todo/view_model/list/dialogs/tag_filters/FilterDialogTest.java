/*
 * Applies one project filter and then two date filters through FilterScreen, checking after each
 * pick the titles through assertTitles, which ignores order. The task helper gives a task the
 * project last added to ProjectsSet, here Garden, and a TaskTime on the day passed, if any.
 * Between picks a card opened from the FAB and cancelled shows that a new task starts with the
 * filtered project.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import static com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen.DATES;
import static com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen.PROJECTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Projects and Date tabs of the filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    // job 15: pick a project, then a day, then "no date": the list shows only their tasks
    @Test
    public void projectThenDateThenNoDate() {
        // Five tasks cover Garden with and without a date, and no project with today, no date or
        // tomorrow; Vet is kept so its date can be cleared later.
        ProjectsSet.getInstance().add("Garden");
        TCalendar today = TCalendar.now();
        TCalendar tomorrow = TCalendar.now();
        tomorrow.add(Calendar.DATE, 1);
        task("Prune roses", true, today);
        task("Buy seeds", true, null);
        task("Dentist", false, today);
        task("Call mum", false, null);
        Task vet = task("Vet", false, tomorrow);
        MainActivity main = Launch.start();

        FilterScreen.row(FilterScreen.open(main), PROJECTS, "Garden").performClick();
        assertTitles(main, "Prune roses", "Buy seeds");
        main.findViewById(R.id.floatingActionButton).performClick();    // job 6: a new task gets the project
        Card card = Card.open(main);
        assertEquals("Garden", ((TextView) card.activity().findViewById(R.id.taskDetails_textView_project)).getText().toString());
        card.activity().findViewById(R.id.toolbar_cancel).performClick();
        card.closed();

        FilterDialog dialog = FilterScreen.open(main);
        // The three date rows are no date, today and tomorrow; row 1, today, keeps Prune roses and
        // Dentist.
        assertEquals(3, FilterScreen.list(dialog, DATES).getChildCount());    // no date, today, tomorrow
        FilterScreen.list(dialog, DATES).getChildAt(1).performClick();
        assertTitles(main, "Prune roses", "Dentist");

        // Once Vet has an empty TaskTime no task falls on tomorrow, so only two rows are offered
        // and row 0, no date, gives the three undated tasks.
        vet.setTaskTime(new TaskTime());
        dialog = FilterScreen.open(main);
        assertEquals(2, FilterScreen.list(dialog, DATES).getChildCount());    // a day no task has is not offered
        FilterScreen.list(dialog, DATES).getChildAt(0).performClick();
        assertTitles(main, "Buy seeds", "Call mum", "Vet");
    }

    private static Task task(String title, boolean garden, TCalendar day) {
        Task task = TaskList.addNew();
        assertTrue(task.getTitle().setTaskName(title));
        if (garden)
            task.setProject(ProjectsSet.getInstance().getLastAdded());
        if (day != null)
            task.setTaskTime(new TaskTime(day, false));
        return task;
    }

    /**
     * Compares as sets, so the list's order and any repeated titles are not checked.
     */
    private static void assertTitles(MainActivity main, String... titles) {
        assertEquals(new HashSet<>(Arrays.asList(titles)), new HashSet<>(ListScreen.titles(main)));
    }
}
