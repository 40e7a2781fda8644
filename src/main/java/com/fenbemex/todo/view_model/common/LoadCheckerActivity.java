/*
 * Checks at startup whether the last database load failed and either moves on or lets the user
 * recover before the app opens. On a clean start it tells the BackupManager singleton the start
 * happened and calls startNextActivity(). After a failure it offers a restore dialog when a backup
 * exists and a clear dialog otherwise. The listener factories chain these dialogs: confirmations
 * can lead back to the restore dialog, and cancel or error paths finish the activity. Success
 * paths reach startNextActivity(), which opens the welcome screen once and otherwise the main
 * list.
 */
package com.fenbemex.todo.view_model.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.fenbemex.todo.common.BackupManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

public class LoadCheckerActivity extends AppCompatActivity{
    /**
     * Set at the top of onCreate() before any dialog exists; every listener below reads it.
     */
    private BackupManager mManager;

    /**
     * Runs once, not on every start: coming back from the welcome screen goes on in
     * onActivityResult() alone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = BackupManager.getInstance();
        if(!mManager.isFailureDetected()) {
            // onStart() is called only on the clean path; the failure paths go to
            // startNextActivity() without it.
            mManager.onStart();
            startNextActivity();
        }else{
            // The backup check picks the dialog: with a backup the user can recover, clear or
            // cancel; without one only clear or cancel.
            if(mManager.isBackupExists()){
                showRestoreDialog();
            }else
                showClearDialog();
        }
    }

    /**
     * The neutral Clear button does not clear directly but opens a warning, and that warning's
     * cancel returns here.
     */
    private void showRestoreDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.LoadFailureTitle)
                .setMessage(R.string.LoadFailure_recover)
                .setPositiveButton(R.string.buttonRecover, restoreDB())
                .setNegativeButton(R.string.buttonCancel, cancelDialog())
                .setNeutralButton(R.string.buttonClear, showClearWarningDialog())
                .show();
    }

    private void showClearDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.LoadFailureTitle)
                .setMessage(R.string.LoadFailure_clear)
                .setNegativeButton(R.string.buttonCancel, cancelDialog())
                .setPositiveButton(R.string.buttonClear, clearDB())
                .show();
    }

    /**
     * Builds the confirmation shown before clearing from the restore dialog. Its cancel reopens
     * the restore dialog instead of finishing.
     */
    private DialogInterface.OnClickListener showClearWarningDialog(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                new AlertDialog.Builder(LoadCheckerActivity.this)
                        .setMessage(R.string.LoadFailure_clearWarning)
                        .setNegativeButton(android.R.string.cancel, returnToRestoreDialog())
                        .setPositiveButton(R.string.buttonClear, clearDB())
                        .show();
            }
        };
    }

    private DialogInterface.OnClickListener cancelDialog(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The attempts counter is reset before finish(), so the app closes without opening
                // the list.
                mManager.resetAttemptsCounter();
                finish();
            }
        };
    }

    private DialogInterface.OnClickListener clearDB(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteDB() returning false ends the activity behind an error message; true
                // continues as a clean start.
                if(! mManager.deleteDB())
                    showAlertAndFinish(R.string.cantDeleteMsg);
                else
                    startNextActivity();
            }
        };
    }

    private DialogInterface.OnClickListener restoreDB(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The warning text is a format string whose placeholder receives
                // getBackupDate().toString(); cancelling goes back to the restore dialog.
                new AlertDialog.Builder(LoadCheckerActivity.this)
                        .setMessage(String.format(
                                getResources().getString(R.string.LoadFailure_restoreWarning),
                                        mManager.getBackupDate().toString()))
                        .setPositiveButton(R.string.buttonRecover, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A failed restore ends like a failed delete: error message, then
                                // finish().
                                if(! mManager.restoreBackup())
                                    showAlertAndFinish(R.string.cantRestoreMsg);
                                else
                                    startNextActivity();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, returnToRestoreDialog())
                        .show();
            }
        };
    }

    /**
     * The single button carries the Cancel label and only closes the activity.
     */
    private void showAlertAndFinish(int msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private DialogInterface.OnClickListener returnToRestoreDialog(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRestoreDialog();
            }
        };
    }

    void startNextActivity(){
        if(!WelcomeActivity.wasShowed()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // This activity stays alive with request code 1, and the flow continues in
            // onActivityResult() once WelcomeActivity finishes.
            startActivityForResult(intent, 1);
        }else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and result are not checked: any return from the welcome screen opens
        // MainActivity and closes this activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
