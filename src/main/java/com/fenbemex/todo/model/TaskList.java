/*
 * Keeps one in-memory list of all tasks, filled from the database once by load(). Static helpers
 * read, append and remove tasks in that list. Before loading, getById reads a task straight from
 * the database; after loading, it serves tasks from the cache.
 */
package com.fenbemex.todo.model;

import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBArrayList;

import java.util.List;

/*
    the list of all tasks
 */

public class TaskList extends DBObject {
    // singleton
    private static final TaskList sTaskList = new TaskList();
    /**
     * Volatile, so that hasLoaded() called outside the synchronized load() sees the flag once
     * loading has finished.
     */
    private transient volatile boolean hasLoaded = false;

    private DBArrayList<Task> mTasks = new DBArrayList<>();

    private TaskList() {
    }

    public static TaskList get(){
        return sTaskList;
    }

    public boolean hasLoaded(){
        return hasLoaded;
    }

    /* singleton - loadAsSingleton() is called only once
     */
    public synchronized void load(){
        if(hasLoaded)
            return;

        loadAsSingleton();
        hasLoaded = true;
    }

    public static List<Task> getTasks(){
        return TaskList.get().mTasks.getShallowCopy();
    }

    public static Task getById(long id) {
        if (!sTaskList.hasLoaded()) {
            return DBObject.load(Task.class, id);
        }

        // After loading, a cached task is returned only if it is also in the list; otherwise an
        // AssertionError is thrown instead of returning null.
        Task task = (Task) DBObject.getCached(Task.class, id);

        if(task != null && TaskList.get().mTasks.indexOf(task) != -1 )
            return task;
        else
            throw new AssertionError("task for id=" + id + " is not found in the tasks list");
    }

    public static Task addNew(){
        Task task = new Task(true);
        TaskList.get().mTasks.add(task);
        return task;
    }

    public static Task getLast(){
        return TaskList.get().mTasks.get(TaskList.get().mTasks.size() - 1);
    }

    public static boolean remove(Task task){
        return TaskList.get().mTasks.remove(task);
    }
}
