/*
 * Builds the data-management section of the settings dialog: clearing the database, restoring from
 * the backup, exporting a copy to share and importing a chosen file. Every action goes through the
 * shared BackupManager singleton. Clear, restore and import ask for confirmation in an
 * AlertDialog, restart the application on success and show a snackbar on failure. Import spans
 * several calls: importDB starts the system file picker from the hosting fragment, SettingsDialog
 * passes the picked Uri to doImport, and Importer then gets read-storage permission, copies the
 * file, checks for the task table and asks before replacing the database.
 */
package com.fenbemex.todo.view_model.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.App;
import com.fenbemex.todo.common.BackupManager;
import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.SQLHelper;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view_model.common.PermissionController;

import java.io.File;

/** Управление базой данных */
public class Data {
    /**
     * Authority handed to FileProvider.getUriForFile on export. It has to name a FileProvider
     * registered for this app, or getUriForFile fails.
     */
    private static final String FILE_PROVIDER = "com.fenbemex.todo.fileprovider";

    /**
     * One static manager used by every Data instance and all of its listeners; Importer instead
     * calls BackupManager.getInstance itself.
     */
    private static BackupManager sBackupManager = BackupManager.getInstance();
    private Activity mActivity;
    /**
     * The settings fragment; the file picker is started from it so that the pick result reaches
     * its onActivityResult.
     */
    private Fragment mDialog;
    private View mRoot;

    Data(View root, Fragment dialog) {
        mRoot = root;
        mActivity = dialog.getActivity();
        mDialog = dialog;
        root.findViewById(R.id.settings_clearDB_layout).setOnClickListener(clearAlertDialog());

        // Восстановление
        TextView btn = root.findViewById(R.id.settings_restore);
        TextView label = root.findViewById(R.id.settings_restore_label);
        // The backup is checked only once, while the section is built, so the restore listeners
        // are attached only if a backup existed at that moment.
        if(sBackupManager.isBackupExists()) {
            // The label shows the backup date as a speaking date plus a time string, joined
            // through DT_FORMAT and placed into restoreData_desc.
            String date = mActivity.getString(R.string.restoreData_desc,
                    String.format(ResourceConstants.Time.DT_FORMAT,
                                DateFormatWrapper.getSpeakingDate(sBackupManager.getBackupDate()),
                                DateFormatWrapper.getTimeString(sBackupManager.getBackupDate())
                    ));
            label.setText(date);

            // The button and its label open the same confirmation dialog.
            btn.setOnClickListener(restoreAlertDialog());
            label.setOnClickListener(restoreAlertDialog());
        } else {
            // Без резерва восстановление недоступно
            label.setText(R.string.no_backup);
        }

        root.findViewById(R.id.settings_export_layout).setOnClickListener(exportDB());
        root.findViewById(R.id.settings_import_layout).setOnClickListener(importDB());
    }

    /** Диалог подтверждения восстановления данных из резерва */
    private View.OnClickListener restoreAlertDialog() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.restoreTitle)
                        .setMessage(mActivity.getString(R.string.restoreMessage, sBackupManager.getBackupDate().toString()))
                        .setPositiveButton(R.string.buttonRecover, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On a successful swap the whole application is restarted; a false
                                // result only shows cantRestoreMsg.
                                if(sBackupManager.swapBackup()) {
                                    App.restartApplication(mActivity);
                                } else {
                                    Snack.show(mRoot, R.string.cantRestoreMsg);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        };
    }

    /** Диалог подтверждения удаления базы*/
    private View.OnClickListener clearAlertDialog() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.clearDBTitle)
                        .setMessage(R.string.clearDBMessage)
                        .setPositiveButton(R.string.buttonClear, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A backup is taken right before deletion, so the cleared data can
                                // later be brought back with the restore action in this same
                                // section.
                                sBackupManager.makeBackUp();
                                if(sBackupManager.deleteDB()) {
                                    App.restartApplication(mActivity);
                                } else {
                                    Snack.show(mRoot, R.string.cantDeleteMsg);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        };
    }

    /** Экспорт базы в файл и его отправка через выбранное приложение */
    private View.OnClickListener exportDB() {
        return view -> {
            // The date pattern appends a hyphen and eight digits of year, month and day, so all
            // exports made on one day share one file name in the app's files directory.
            String fileName = "taskwik.db" + DateFormatWrapper.getFormattedDate("-yyyyMMdd", TCalendar.now());
            File db = new File(mActivity.getFilesDir(), fileName);
            // A failed copy stops here, before any share intent is built.
            if(!sBackupManager.exportDB(db)) {
                Snack.show(mRoot, R.string.errorCopyFile);
                return;
            }

            // The private file is shared through a content Uri, and FLAG_GRANT_READ_URI_PERMISSION
            // lets the receiving app read it.
            Uri fileUri = FileProvider.getUriForFile(mActivity, FILE_PROVIDER, db);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // resolveActivity returns null when no app can take the intent, and starting it then
            // would throw ActivityNotFoundException.
            if(shareIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.exportChooser)));
            } else {
                Snack.show(mRoot, R.string.noReceivers);
            }
        };
    }

    /** Диалог выбора файла для импорта данных*/
    private View.OnClickListener importDB() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any MIME type is offered, and CATEGORY_OPENABLE limits the picker to items that
                // can be opened as a stream; the file content is checked only after the copy.
                Intent openIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openIntent.setType("*/*");
                openIntent.addCategory(Intent.CATEGORY_OPENABLE);

                if(openIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    // Started from the fragment rather than the activity, so the result comes back
                    // to SettingsDialog.onActivityResult under IMPORT_CODE.
                    mDialog.startActivityForResult(openIntent, SettingsDialog.IMPORT_CODE);
                } else {
                    Snack.show(mRoot, R.string.noReceivers);
                }
            }
        };
    }

    /**
     * Вызывается из SettingsDialog (в случае если пользователь успешно выбрал файл в Проводнике)
     */
    void doImport(Uri uri) {
        // A fresh Importer is made for each picked file.
        new Importer(mRoot, mActivity).doImport(uri);
    }

    /**
     * Импортирует базу данных из выбранного проводнком файла
     */
    public static class Importer {
        Activity mActivity;
        View mView;
        /**
         * Keeps the Uri between doImport and the permission callback, which can arrive later.
         */
        Uri mUri;
        PermissionController mPermissionController;

        public Importer(View view, Activity activity) {
            mView = view;
            mActivity = activity;
            mPermissionController = new PermissionController(mActivity);
        }

        public void doImport(Uri uri) {
            mUri = uri;
            // Здесь происходит запрос разрешения на чтение внешней памяти
            // Если разрешение уже было выдано, то возвращается true и можно открывать файл
            // Иначе результат запроса приходит в ReadStoragePermission
            if(mPermissionController.tryRequestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new ReadStoragePermission())) {
                importFromUri(mUri);
            }
        }

        /**
         * Делает импорт данных. Если успешно - перезапускает приложение.
         */
        private void importFromUri(Uri uri) {
            // Every import is copied to the same imported.db path in the app's files directory.
            final File newDB = new File(mActivity.getFilesDir(), "imported.db");
            // The checks run in order: copy failure shows cantGetFile, a file without the task
            // table shows noTaskwikDB, and only a file that passes both reaches the confirmation
            // that can change data.
            if(!TSystem.loadFile(uri, mActivity.getContentResolver(), newDB)) {
                Snack.show(mView, R.string.cantGetFile);
            }
            else if(!checkDbFile(newDB)) {
                Snack.show(mView, R.string.noTaskwikDB);
            }
            else {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.importDB_title)
                        .setMessage(R.string.importDB_msg)
                        .setPositiveButton(R.string.importDB_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database is replaced only after the user confirms; on
                                // success the app restarts, otherwise cantRestoreMsg is shown.
                                if(BackupManager.getInstance().importDB(newDB))
                                    App.restartApplication(mActivity);
                                else {
                                    Snack.show(mView, R.string.cantRestoreMsg);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }

        /**
         * Проверяет, что файл является базой с таблицей задач
         */
        private boolean checkDbFile(File db) {
            try {
                // This owner gives SQLHelper a read-only connection to the candidate file instead
                // of the app database, so the check cannot write to it.
                SQLHelper.DBOwner owner = new SQLHelper.DBOwner() {
                    @Override
                    public SQLiteDatabase getOpenedDB() {
                        return SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    }
                };

                // The table name comes from TaskList's table definition, so the check looks for
                // the same table the app itself uses.
                TaskList taskList = TaskList.get();
                return new SQLHelper(owner).doesTableExist(taskList.getSQLTable().getTableName());
            }catch(SQLiteException e) {
                TSystem.error(this, e.getMessage());
                return false;
            }
        }

        /** Запрос разрешения на чтение внешней памяти */
        private class ReadStoragePermission implements PermissionController.PermissionRequest {
            @Override
            public void onResult(boolean isSuccess) {
                if(isSuccess) {
                    // Once permission is granted, the import resumes with the Uri saved in
                    // doImport.
                    importFromUri(mUri);
                } else {
                    Snack.show(mView, R.string.no_read_storage_permission);
                }
            }

            @Override
            public void onRationalRequest(String permission) {
                // Shows the read_storage_permission_rational explanation, anchored on the
                // section's view.
                mPermissionController.onRationalRequestImp(permission, mView, R.string.read_storage_permission_rational);
            }
        }
    }

}
