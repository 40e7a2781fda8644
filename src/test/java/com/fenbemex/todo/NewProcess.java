package com.fenbemex.todo;

import com.fenbemex.todo.common.BackupManager;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.DBOpenHelper;
import com.fenbemex.todo.database.MapStore;
import com.fenbemex.todo.database.Transactions;
import com.fenbemex.todo.database.aggregators.DBArrayList;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.model.task_filters.Persistence;
import com.fenbemex.todo.model.task_filters.TaskFilter;
import com.fenbemex.todo.view_model.common.AbstractActivity;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Stands for the end of the app's process and the start of a new one within a test: the database
 * is closed and what the process had loaded is dropped, so the next use reads the files again, as
 * a new process does. The files stay. (Robolectric keeps one class loader for a whole run, so the
 * app's singletons outlive a test; each test class runs in its own JVM, see pom.xml.)
 */
public final class NewProcess {
    public static void start() throws Exception {
        DBOpenHelper.getInstance().close();

        // singletons that nothing asked for yet are made now, before the cache is cleared
        Tags.EMPTY_TAG.getRecordID();
        Class.forName(MapStore.class.getName());
        Class.forName(FilterManager.class.getName());
        // the object cache: only the empty tag, the singleton a new process finds first, stays;
        // the list and its tasks are read again
        Object cache = get(Class.forName("com.fenbemex.todo.database.DBCache"), null, "sInstance");
        ((Map<?, ?>) get(cache.getClass(), cache, "mCache")).clear();
        Method put = cache.getClass().getDeclaredMethod("put", com.fenbemex.todo.database.DBObject.class);
        put.setAccessible(true);
        put.invoke(cache, Tags.EMPTY_TAG);

        // the list as a new process makes it: no row yet, so loading finds its row or makes one
        set(DBObject.class, TaskList.get(), "mRecordId", 0L);
        set(DBObject.class, TaskList.get(), "mRefCounter", 0);
        set(TaskList.class, TaskList.get(), "mTasks", new DBArrayList<Task>());
        set(TaskList.class, TaskList.get(), "hasLoaded", false);
        set(ContextsSet.class, null, "sContextsSet", null);
        set(ProjectsSet.class, null, "sProjectsSet", null);
        set(Executors.class, null, "sExecutors", null);
        set(MapStore.class, null, "sInstance", create(MapStore.class));
        set(BackupManager.class, null, "sInstance", null);
        set(Transactions.class, null, "sInstance", null);
        set(AbstractActivity.class, null, "sCurrentActivity", null);

        // the persistent filters are read again
        @SuppressWarnings("unchecked")
        List<TaskFilter> filters = (List<TaskFilter>) get(FilterManager.class, null, "sFilters");
        filters.clear();
        for (FilterManager tag : FilterManager.values()) {
            if (tag.filter() instanceof Persistence)
                set(FilterManager.class, tag, "mFilter",
                        Persistence.createPersistentFilter(((Persistence) tag.filter()).getClass()));
            filters.add(tag.filter());
        }
        FilterManager.setChangeFilterListener(InterfaceEventsFacade.getInstance());
    }

    private static Object get(Class<?> cls, Object obj, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    private static void set(Class<?> cls, Object obj, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
    }

    private static Object create(Class<?> cls) throws Exception {
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
