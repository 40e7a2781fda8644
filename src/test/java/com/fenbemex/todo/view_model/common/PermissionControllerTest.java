package com.fenbemex.todo.view_model.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

import static com.fenbemex.todo.view_model.settings.SettingsTest.settings;
import static com.fenbemex.todo.view_model.settings.DataExportImportTest.pick;
import static com.fenbemex.todo.view_model.settings.DataExportImportTest.receiver;
import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings › Data's import asks for the storage permission, and the answer reaches the import. */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
    // job 44: without the permission the import asks for it; granted, the picked file is checked
    @Test
    public void grantedPermissionGoesOnWithImport() throws Exception {
        View settings = pickFile(PackageManager.PERMISSION_GRANTED);

        assertEquals(settings.getContext().getString(R.string.noTaskwikDB), snack(settings));
    }

    // job 44: a denied permission ends the import with a message
    @Test
    public void deniedPermissionStopsImport() throws Exception {
        View settings = pickFile(PackageManager.PERMISSION_DENIED);

        assertEquals(settings.getContext().getString(R.string.no_read_storage_permission), snack(settings));
    }

    /** picks a text file for import and answers the permission request; returns the settings view */
    private static View pickFile(int answer) throws Exception {
        receiver("files", Intent.ACTION_GET_CONTENT, Intent.CATEGORY_OPENABLE, "*/*");
        MainActivity main = Launch.start();
        File text = new File(main.getFilesDir(), "notes.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no database");
        }
        View settings = settings(main);
        pick(main, settings, Uri.fromFile(text));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
