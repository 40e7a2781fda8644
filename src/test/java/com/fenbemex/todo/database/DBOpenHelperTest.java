/*
 * Checks that a task created through TaskList and given a title, a priority and one context keeps
 * those values after NewProcess.start() and a second Launch.start(). After the restart, find looks
 * the task up again by its title in TaskList.getTasks(). The asserts compare the values that were
 * read back with the ones that were set, and require the object read back to differ from the
 * object written.
 */
package com.fenbemex.todo.database;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.task_fields.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Tasks stored in SQLite and read by the next process. */
@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {
    // issue 3: a task made with TaskList.addNew(), given a title, a priority and a context, is read back the same
    @Test
    public void newTaskIsReadBackByFreshLoad() throws Exception {
        // The first start must come before TaskList.addNew() and the ContextsSet lookup below.
        Launch.start();
        Task task = TaskList.addNew();
        task.getTitle().setTaskName("Call the plumber");
        task.setPriority(Priority.URGENTLY);
        DBTreeSet<StringContainer> context = new DBTreeSet<>();
        // The context used is the first tag already in ContextsSet, so the test needs at least one
        // tag there. The assert below reads the same first tag again after the restart.
        context.add(ContextsSet.getInstance().getTags().first());
        task.setContext(context);

        NewProcess.start();
        Launch.start();

        Task read = find("Call the plumber");
        // A different instance shows that the values below come from the reload and not from the
        // task still held in memory.
        assertNotSame(task, read);
        assertEquals(Priority.URGENTLY, read.getPriority());
        // Both sides are turned into lists of strings, so the check compares context names rather
        // than object identity.
        assertEquals(Collections.singletonList(ContextsSet.getInstance().getTags().first().toString()),
                StringContainer.getStringCollection(read.getContext(), new ArrayList<String>()));
    }

    /**
     * Scans the loaded tasks in order and returns the first one whose title is equal, so a
     * duplicate title yields the earlier task.
     */
    static Task find(String title) {
        for (Task task : TaskList.getTasks())
            if (title.equals(task.getTitle().getTaskName()))
                return task;
        // Fails the test with the missing title when no task matches, instead of returning null.
        throw new AssertionError("no task " + title);
    }
}
