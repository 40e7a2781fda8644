package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.click;
import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.failedStart;
import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recover after a failed load; the only test of its class, as it uses the database file. */
@RunWith(RobolectricTestRunner.class)
public class LoadCheckerRestoreTest {
    // job 4: a start after a failed load offers the backup, and Recover brings back the tasks it holds
    @Test
    public void recoverBringsBackBackedUpTasks() throws Exception {
        Launch.start();
        TaskList.addNew().getTitle().setTaskName("backed up");
        NewProcess.start();
        Launch.start();     // this load finishes, so the data is backed up
        TaskList.addNew().getTitle().setTaskName("after backup");
        failedStart();

        Activity checker = Launch.open(launcherIntent());
        assertEquals(checker.getString(R.string.LoadFailure_recover), message());
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_NEGATIVE);     // cancelling the confirmation goes back to the offer
        assertEquals(checker.getString(R.string.LoadFailure_recover), message());
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);     // the confirmation with the backup's date
        assertEquals(MainActivity.class.getName(), shadowOf(checker).getNextStartedActivity().getComponent().getClassName());

        Launch.start();
        assertEquals("[backed up]", titles().toString());
    }

    static String message() {
        return ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.message).getText().toString();
    }

    public static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Task task : TaskList.getTasks())
            titles.add(task.getTitle().getTaskName());
        return titles;
    }
}
