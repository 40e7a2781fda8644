package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.click;
import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.failedStart;
import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clear after a failed load; the only test of its class, as it uses the database file. */
@RunWith(RobolectricTestRunner.class)
public class LoadCheckerClearTest {
    // job 4: Clear in the dialog after a failed load, confirmed, empties the database and opens the app
    @Test
    public void clearEmptiesDatabase() throws Exception {
        Launch.start();
        TaskList.addNew().getTitle().setTaskName("cleared");
        failedStart();

        Activity checker = Launch.open(launcherIntent());
        click(DialogInterface.BUTTON_NEUTRAL);      // Clear
        click(DialogInterface.BUTTON_POSITIVE);     // the warning: Clear
        assertEquals(MainActivity.class.getName(), shadowOf(checker).getNextStartedActivity().getComponent().getClassName());

        Launch.start();
        assertTrue(TaskList.getTasks().isEmpty());
    }
}
