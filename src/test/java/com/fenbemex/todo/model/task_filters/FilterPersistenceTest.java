/*
 * Sets each of four choice filters (context, executor, project and date) in turn and checks the
 * filter's state across a restart. Five tasks are made: one matching each filter and one matching
 * none. For each filter, the test sets a selector and turns the filter on, and expects exactly one
 * row on the list. It then calls NewProcess.start() and fetches the filter again from its
 * FilterManager. It expects the filter to be set again, to have the same string form, and to show
 * the same rows as before.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.view_model.list.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The persisted filters: context, executor, project and date come back the same in a new process. */
@RunWith(RobolectricTestRunner.class)
public class FilterPersistenceTest {

    // jobs 13, 14, 15: each choice filter set before the process ends is set again, with its tasks
    @Test
    public void choiceFiltersAreTheSameAfterANewStart() throws Exception {
        // A LinkedHashMap keeps insertion order, so the filters are checked as context, executor,
        // project, then date.
        Map<FilterManager, Object> selectors = new LinkedHashMap<>();
        StringContainer home = new StringContainer("Home");
        // The context is added to ContextsSet as well as to the task, so it is a known tag when
        // the filter is loaded again.
        ContextsSet.getInstance().add(home);
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        contexts.add(home);
        newTask("Water plants").setContext(contexts);
        selectors.put(FilterManager.CONTEXT, contexts);

        newTask("Fix sink").setExecutor(new StringContainer("Bob"));
        selectors.put(FilterManager.EXECUTOR, new StringContainer("Bob"));

        StringContainer garden = new StringContainer("Garden");
        ProjectsSet.getInstance().add(garden);
        newTask("Prune roses").setProject(garden);
        selectors.put(FilterManager.PROJECT, garden);

        // Clipped to the day and moved one day on, this gives tomorrow's date with no time part,
        // the form the date selector is given here.
        TCalendar tomorrow = TCalendar.now().clipTo(Calendar.DAY_OF_MONTH);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The task gets a clone, so the selector and the task time never share one mutable
        // calendar.
        newTask("Book flight").setTaskTime(new TaskTime(tomorrow.clone(), false));
        selectors.put(FilterManager.DATE, tomorrow);
        // This task has no context, executor, project or date, so each filter below must hide it.
        newTask("Call bank");

        for (Map.Entry<FilterManager, Object> entry : selectors.entrySet()) {
            @SuppressWarnings("unchecked")
            Selectivity<Object> filter = (Selectivity<Object>) entry.getKey().filter();
            filter.setSelector(entry.getValue());
            filter.setFilter(true);
            List<String> shown = ListScreen.titles(Launch.start());
            // The filter's name is the assert message, so a failure shows which filter let through
            // the wrong number of rows.
            assertEquals(entry.getKey().name(), 1, shown.size());

            NewProcess.start();
            // The filter is fetched again after the restart, so these checks see the state that
            // was loaded, not the object set above.
            Selectivity<?> loaded = (Selectivity<?>) entry.getKey().filter();
            assertTrue(entry.getKey().name(), loaded.isFilterSet());
            // The string forms are compared, since the selector object itself is rebuilt by the
            // load.
            assertEquals(filter.toString(), loaded.toString());
            assertEquals(shown, ListScreen.titles(Launch.start()));
        }
    }
}
