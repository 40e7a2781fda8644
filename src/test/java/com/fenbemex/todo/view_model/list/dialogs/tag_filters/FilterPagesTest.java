/*
 * Opens the filter dialog through FilterScreen.open, turns it to a page with setPage, finds rows
 * by their title text and checks which of the test's own tasks the list then keeps. The helpers
 * withContext, withExecutor and dated each create a task and return its title, so a test builds
 * its expected list inline. shown keeps only those titles, in the list's order, so rows from other
 * tasks do not affect a result.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view.edit.ITextView;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The pages of the filter dialog: each gives the list the tasks of what was picked. */
@RunWith(RobolectricTestRunner.class)
public class FilterPagesTest {
    /**
     * Page indexes of the dialog: 0 dates, 1 projects, 2 contexts, 3 executors.
     */
    private static final int DATES = 0, PROJECTS = 1, CONTEXTS = 2, EXECUTORS = 3;

    // job 13: "Home" and "no context" checked and confirmed: the tasks with Home or with no context
    @Test
    public void contextsGiveTheirTasks() {
        // Read news enters the list through the task's toString, so the test relies on that being
        // the title for shown to keep it.
        List<String> mine = Arrays.asList(withContext("Call mum", "Home"), withContext("Write report", "Work"), newTask("Read news").toString());
        MainActivity main = Launch.start();
        FilterDialog dialog = open(main, CONTEXTS);
        // Checking Home and the empty-context row and then confirming with button_right keeps
        // tasks with Home or with no context; Write report, in Work, drops out.
        row(dialog, CONTEXTS, "Home").findViewById(R.id.check).performClick();
        row(dialog, CONTEXTS, ResourceConstants.Filters.EMPTY_CONTEXT_NAME).findViewById(R.id.check).performClick();
        dialog.getView().findViewById(R.id.button_right).performClick();

        assertEquals(Arrays.asList("Call mum", "Read news"), shown(main, mine));
        assertTrue(FilterManager.context().isFilterSet());
    }

    // job 13: confirming with nothing checked turns the context filter off, it shows no empty list
    @Test
    public void confirmWithNothingCheckedTurnsContextsOff() {
        withContext("Bake cake", "Kitchen");
        MainActivity main = Launch.start();
        FilterDialog dialog = open(main, CONTEXTS);
        View check = row(dialog, CONTEXTS, "Kitchen").findViewById(R.id.check);
        // Two clicks check and uncheck Kitchen, so the confirm carries no choice and switches the
        // context filter off instead of emptying the list.
        check.performClick();
        check.performClick();
        dialog.getView().findViewById(R.id.button_right).performClick();
        idle();
        assertFalse(FilterManager.context().isFilterSet());
        assertTrue(ListScreen.titles(main).contains("Bake cake"));
    }

    // jobs 14, 12: tapping an executor shows their tasks, and turns the context filter off
    @Test
    public void executorGivesTheirTasksAndTurnsOthersOff() {
        List<String> mine = Arrays.asList(withExecutor("Fix roof", "Bob"), withExecutor("Clean gutter", "Bob"),
                withExecutor("Plant tree", "Ann"), withContext("Visit gran", "Family"));
        DBTreeSet<StringContainer> family = new DBTreeSet<>();
        family.add(new StringContainer("Family"));
        // The Family context filter is on at launch; picking an executor replaces it, so the
        // toolbar names Bob and the context filter reads as off.
        FilterManager.context().setSelector(family);
        FilterManager.context().setFilter(true);
        MainActivity main = Launch.start();

        FilterDialog dialog = open(main, EXECUTORS);
        // One tap on an executor row applies it, with no confirm.
        row(dialog, EXECUTORS, "Bob").performClick();
        assertEquals(Arrays.asList("Fix roof", "Clean gutter"), shown(main, mine));
        assertEquals("Bob", ((EditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getText());
        assertFalse(FilterManager.context().isFilterSet());
    }

    // job 15: tapping a project shows its tasks
    @Test
    public void projectGivesItsTasks() {
        Task task = newTask("Dig beds");
        StringContainer garden = new StringContainer("Garden");
        // Adding Garden to ProjectsSet gives the Projects page a row for it.
        ProjectsSet.getInstance().add(garden);
        task.setProject(garden);
        List<String> mine = Arrays.asList("Dig beds", newTask("Tidy desk").toString());
        MainActivity main = Launch.start();

        row(open(main, PROJECTS), PROJECTS, "Garden").performClick();
        assertEquals(Arrays.asList("Dig beds"), shown(main, mine));
    }

    // job 15: the dates page lists each day once; picking today shows the tasks of today
    @Test
    public void dateGivesTheTasksOfThatDay() {
        TCalendar today = TCalendar.now();
        List<String> mine = Arrays.asList(dated("Morning run", today, 0), dated("Evening run", today, 0),
                dated("Trip", today, 1), newTask("Undated").toString());
        MainActivity main = Launch.start();

        FilterDialog dialog = open(main, DATES);
        // These lookups only assert that the no-date and tomorrow rows exist, since row throws
        // when a title is missing.
        row(dialog, DATES, ResourceConstants.Filters.EMPTY_DATE_NAME);
        row(dialog, DATES, DateFormatWrapper.getSpeakingDate(tomorrow(today, 1)));
        View day = row(dialog, DATES, DateFormatWrapper.getSpeakingDate(today));
        // Two tasks fall on today, so today is one row with a count of 2 rather than two rows.
        assertEquals("2", ((android.widget.TextView) day.findViewById(R.id.num_tasks)).getText().toString());
        day.performClick();
        assertEquals(Arrays.asList("Morning run", "Evening run"), shown(main, mine));
    }

    /** opens the filter dialog from the toolbar's filter text and turns to the page */
    private static FilterDialog open(MainActivity main, int page) {
        FilterDialog dialog = FilterScreen.open(main);
        dialog.setPage(page);
        idle();
        return dialog;
    }

    /** the page's row that names the item */
    private static View row(FilterDialog dialog, int page, String item) {
        // The RecyclerView is measured and laid out by hand at 1000 by 5000 so that the loop below
        // has rows to read.
        RecyclerView list = dialog.getPages().get(page).getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (item.equals(((ITextView) list.getChildAt(i).findViewById(R.id.title)).getText()))
                return list.getChildAt(i);
        // A missing row fails the test here rather than returning null.
        throw new AssertionError(item + " is not listed");
    }

    /** the rows of these tasks that the list shows, in its order */
    private static List<String> shown(MainActivity main, List<String> tasks) {
        List<String> rows = ListScreen.titles(main);
        rows.retainAll(tasks);
        return rows;
    }

    private static String withContext(String title, String context) {
        StringContainer tag = new StringContainer(context);
        // The tag joins ContextsSet so the Contexts page has a row for it, and the same instance
        // goes into the task's set.
        ContextsSet.getInstance().add(tag);
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        contexts.add(tag);
        newTask(title).setContext(contexts);
        return title;
    }

    private static String withExecutor(String title, String executor) {
        newTask(title).setExecutor(new StringContainer(executor));
        return title;
    }

    private static String dated(String title, TCalendar today, int days) {
        newTask(title).setTaskTime(new TaskTime(tomorrow(today, days), false));
        return title;
    }

    /**
     * Works on a clone so the caller's calendar is not shifted; days 0 gives a copy of today, 1
     * the next day.
     */
    private static TCalendar tomorrow(TCalendar today, int days) {
        TCalendar day = today.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /**
     * Runs the work queued on the main looper before the caller asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
