package com.fenbemex.todo.view_model.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.fenbemex.todo.view_model.settings.SettingsTest.settings;
import static com.fenbemex.todo.view_model.common.LoadCheckerActivityTest.launcherIntent;
import static com.fenbemex.todo.view_model.common.LoadCheckerRestoreTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings › Data: clear, then restore; the only test of its class, as it uses the database file. */
@RunWith(RobolectricTestRunner.class)
public class DataClearRestoreTest {
    // jobs 41, 42: clearing backs the data up first and restarts empty; restore from that backup brings the tasks back
    @Test
    public void clearThenRestoreBringsTasksBack() throws Exception {
        MainActivity main = Launch.start();
        TaskList.addNew().getTitle().setTaskName("cleared");

        View settings = settings(main);
        settings.findViewById(R.id.settings_clearDB_layout).performClick();
        confirm(main);

        main = Launch.start();
        assertEquals("[]", titles().toString());

        settings = settings(main);
        assertTrue(settings.<TextView>findViewById(R.id.settings_restore_label).getText().toString()
                .startsWith(main.getString(R.string.restoreData_desc, "")));
        settings.findViewById(R.id.settings_restore).performClick();
        confirm(main);

        Launch.start();
        assertEquals("[cleared]", titles().toString());
    }

    /** confirms the last alert; the app restarts at its launcher in a new process */
    public static void confirm(MainActivity main) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(launcherIntent().getComponent(), restart.getComponent());
        NewProcess.start();
    }
}
