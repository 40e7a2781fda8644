/*
 * Holds one instance of each task filter as an enum constant. The first six are loaded from the
 * database as persistent singletons, and the last three are created in memory. A static list of
 * all instances, built once in enum order, backs exclusive switching, listener wiring and
 * filtering. computeFilteredTaskList runs every task through applyAllFilters, which passes a task
 * only when each filter accepts it; a filter that is not set accepts any task.
 */
package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;

import java.util.ArrayList;
import java.util.List;

/** Hub for filters and logical point to hold filter instances */
public enum FilterManager {

    INCOMPLETE(Persistence.createPersistentFilter(IncompleteFilter.class)),
    CONTEXT(Persistence.createPersistentFilter(ContextFilter.class)),
    ACTUAL(Persistence.createPersistentFilter(ActualFilter.class)),
    EXECUTOR(Persistence.createPersistentFilter(ExecutorFilter.class)),
    PROJECT(Persistence.createPersistentFilter(ProjectFilter.class)),
    DATE(Persistence.createPersistentFilter(DateFilter.class)),

    // not persistent filters
    UNHIDDEN(new UnHidden()),
    SEARCH(new SearchFilter()),
    ACTIVATED(new ActivatedTasksFilter());

    TaskFilter mFilter;

    FilterManager(TaskFilter filter) {
        mFilter = filter;
    }

    public TaskFilter filter() {return mFilter;}

    public static IncompleteFilter incomplete() { return (IncompleteFilter)INCOMPLETE.filter();}
    public static ContextFilter context() { return (ContextFilter)CONTEXT.filter();}
    public static ActualFilter actual() { return (ActualFilter)ACTUAL.filter();}
    public static ExecutorFilter executor() { return (ExecutorFilter)EXECUTOR.filter();}
    public static ProjectFilter project() { return (ProjectFilter)PROJECT.filter();}
    public static DateFilter date() { return (DateFilter)DATE.filter();}

    public static UnHidden unhidden() {return (UnHidden)UNHIDDEN.filter();}
    public static SearchFilter search() {return (SearchFilter)SEARCH.filter();}
    public static ActivatedTasksFilter activated() {return (ActivatedTasksFilter)ACTIVATED.filter();}


    /**
     * Filled in the static block because enum constructors cannot touch non-constant static
     * fields, which are initialized only after the constants.
     */
    private static List<TaskFilter> sFilters = new ArrayList<>();

    static {
        // fill filter list
        for(FilterManager filterManager : FilterManager.values())
            sFilters.add(filterManager.filter());
    }

    /** returns list of filters */
    public static Iterable<TaskFilter> filters() {
        return sFilters;
    }

    /**
     * Reverse lookup by identity; an object not held by any constant raises AssertionError.
     */
    public static FilterManager getFilterTag(TaskFilter filter) {
        for(FilterManager tag : FilterManager.values()) {
            if(tag.filter() == filter)
                return tag;
        }
        throw new AssertionError("unexpected filter");
    }

    public static boolean applyAllFilters(Task task) {

        boolean applied = true;

        for(FilterManager flt : values()) {

            // The loop stops at the first filter that rejects the task, so later filters are not
            // consulted for it.
            applied &= flt.filter().isFiltered(task);
            if (!applied)
                break;
        }
        return applied;
    }

    /** compute list for tasks corresponding to filters (filtered)
     * @return tasks in db corresponded to filters */
    public static List<Task> computeFilteredTaskList() {

        List<Task> filtered = new ArrayList<>();

        for(Task task : TaskList.getTasks())
        {
            if(FilterManager.applyAllFilters(task))
                filtered.add(task);
        }
        return filtered;
    }

    /**
     * Every filter, persistent or not, gets the same single listener, and a later call replaces
     * it.
     */
    public static void setChangeFilterListener(TaskFilter.OnFilterChangeListener listener) {
        for(TaskFilter filter : filters()) {
            filter.setChangeListener(listener);
        }

    }
}
