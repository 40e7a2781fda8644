/*
 * Checks the loading screen of a start in a fresh process. The first test stores three tasks,
 * starts a new process and launches with a callback that collects every activity named "loading".
 * It then reads that screen's progress bar and text and the list's adapter. The second test opens
 * the launcher screen in a process that has already launched, and checks that the screen finishes
 * and the task count stays the same.
 */
package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The progress screen of a start with stored tasks. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenActivityTest {
    // job 3: with stored tasks the bar counts them while they load, and the list then shows them
    @Test
    public void storedTasksFillProgressBarWhileLoading() throws Exception {
        // A first launch gives the tasks a list to join; NewProcess.start() below makes the next
        // launch load them as a new process would.
        Launch.start();
        for (int i = 0; i < 3; i++)
            TaskList.addNew().getTitle().setTaskName("stored " + i);
        NewProcess.start();

        List<Activity> loading = new ArrayList<>();
        // The callback receives each activity with a name. Only the one named "loading" is kept,
        // so the size check below shows the progress screen appeared exactly once.
        MainActivity main = Launch.start((activity, name) -> {
            if (name.equals("loading")) loading.add(activity);
        });

        assertEquals(1, loading.size());
        ProgressBar bar = loading.get(0).findViewById(R.id.progressBar);
        // The bar's maximum is the stored task count, and a progress equal to it means the load
        // ran to the end.
        assertEquals(TaskList.getTasks().size(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(main.getString(R.string.loaded), loading.get(0).<TextView>findViewById(R.id.loading).getText().toString());
        assertEquals(TaskList.getTasks().size(), main.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    // job 3: a process whose tasks are loaded closes the progress screen at once and loads nothing twice
    @Test
    public void loadedProcessSkipsProgressScreen() {
        Launch.start();
        TaskList.addNew().getTitle().setTaskName("loaded once");
        // The count is read before the launcher opens, so any tasks loaded a second time would
        // show as a larger size.
        int tasks = TaskList.getTasks().size();

        Activity loader = Launch.open(new Intent(RuntimeEnvironment.getApplication(), LauncherScreenActivity.class));

        // The activity is already finishing right after it opens: it closed without showing
        // progress.
        assertTrue(loader.isFinishing());
        assertEquals(tasks, TaskList.getTasks().size());
    }
}
