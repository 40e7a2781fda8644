package com.fenbemex.todo.view_model.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;

import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static com.fenbemex.todo.view_model.settings.DataClearRestoreTest.confirm;
import static com.fenbemex.todo.view_model.settings.SettingsTest.settings;
import static com.fenbemex.todo.view_model.common.LoadCheckerRestoreTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings › Data: export and import; the only test of its class, as it uses the database file. */
@RunWith(RobolectricTestRunner.class)
public class DataExportImportTest {
    // jobs 43, 44: export shares a copy of the data; import refuses a file that is no database and takes the exported copy
    @Test
    public void exportedCopyIsImported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        receiver("share", Intent.ACTION_SEND, null, "application/*");
        receiver("files", Intent.ACTION_GET_CONTENT, Intent.CATEGORY_OPENABLE, "*/*");
        MainActivity main = Launch.start();
        TaskList.addNew().getTitle().setTaskName("exported");

        View settings = settings(main);
        settings.findViewById(R.id.settings_export_layout).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Uri exported = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        TaskList.addNew().getTitle().setTaskName("after export");

        File text = new File(main.getFilesDir(), "notes.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no database");
        }
        pick(main, settings, Uri.fromFile(text));
        assertEquals(main.getString(R.string.noTaskwikDB), snack(settings));

        // the file the share carries (the file app reads it itself: Robolectric's content streams need java.io opened)
        pick(main, settings, Uri.fromFile(new File(main.getFilesDir(), exported.getLastPathSegment())));
        confirm(main);
        Launch.start();
        assertEquals("[exported]", titles().toString());
    }

    /** an app that takes the intent */
    public static void receiver(String name, String action, String category, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (category != null) filter.addCategory(category);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** taps import and picks the file in the file app */
    public static void pick(Activity main, View settings, Uri file) {
        settings.findViewById(R.id.settings_import_layout).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
