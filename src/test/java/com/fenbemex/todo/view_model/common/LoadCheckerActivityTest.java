package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher activity, and a start after one whose load never finished. */
@RunWith(RobolectricTestRunner.class)
public class LoadCheckerActivityTest {
    // job 1: the launcher activity leads to the list screen with its toolbar showing the app's name
    @Test
    public void launchShowsTaskListWithToolbar() {
        MainActivity main = Launch.start();

        assertNotNull(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        EditFreezeView title = toolbar.findViewById(R.id.toolbar_filter_value);
        assertEquals(main.getString(R.string.app_name), title.getText());
        assertNotNull(main.<RecyclerView>findViewById(R.id.recycler_view).getAdapter());
    }

    // job 4: a first start that died leaves no backup, so clear is offered; Cancel closes the app, and the next launch opens the list
    @Test
    public void cancelAfterFailedLoadLeavesAppClosed() throws Exception {
        failedStart();

        Activity checker = Launch.open(launcherIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(checker.getString(R.string.LoadFailure_clear),
                dialog.<TextView>findViewById(android.R.id.message).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(checker.isFinishing());
        assertNull(shadowOf(checker).getNextStartedActivity());
        NewProcess.start();
        assertNotNull(Launch.start());
    }

    /** a start that dies before the list shows: the launcher activity runs, the process ends before the next screen */
    static void failedStart() throws Exception {
        if (TaskList.get().getRecordID() != 0)
            NewProcess.start();
        shadowOf(Launch.open(launcherIntent())).getNextStartedActivity();
        NewProcess.start();
    }

    /** clicks a button of the last dialog shown */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}
