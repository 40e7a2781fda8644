package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fenbemex.todo.common.Table;
import com.fenbemex.todo.view.Snack;

/**
 * Помошник для запроса разрешений Android
 */

public class PermissionController {

    public interface PermissionRequest {
        void onRationalRequest(final String permission);
        void onResult(boolean granted);
    }

    /**
     * A controller registers itself here when it asks for a permission. The key it gets back is
     * its request code, which routes the permission result back to it, and the result takes it
     * out again.
     */
    private static Table<PermissionController> sTable = new Table<>();
    private int mRequestCode;
    private Activity mActivity;
    private PermissionRequest mPermissionRequest;

    public PermissionController(Activity activity){
        mActivity = activity;
    }

    /** Попробовать запросить разрешение. В случае отсутствия разрешеняи будет запрошено через pr.onRationalRequest()->onRationalRequestImp(actual pr)
     *  или requestPermission()
     */
    public boolean tryRequestPermission(String permission, PermissionRequest pr){
        // The callback is kept even when the permission is already granted. Returns true only when
        // it is granted now. False means a rationale or a request was started, and the answer
        // comes through pr.onResult().
        mPermissionRequest = pr;

        if(ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;//разрешение уже получено, раньше
        else{
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission))
                pr.onRationalRequest(permission);// Объясняем почему нужно разрешение
            else
                requestPermission(permission);
            return false;
        }
    }

    /**
     * callback из Activity
     */
    static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        // requestCode must be one handed out by sTable. Codes from other requests have no
        // controller here.
        PermissionController pc = sTable.pull(requestCode);
        pc.onRequestPermissionsResult(grantResults);
    }

    private void onRequestPermissionsResult(@NonNull int[] grantResults){
        // Only one permission is requested at a time, so only the first result counts. An empty
        // array, as from an interrupted request, counts as denied.
        boolean res = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        mPermissionRequest.onResult(res);
    }

    protected void requestPermission(String permission){
        mRequestCode = sTable.put(this);
        ActivityCompat.requestPermissions(mActivity,
                new String[]{permission},
                mRequestCode);
    }

    /**
     * Проактивное объяснение нужности разрешения через Snackbar
     */
    public void onRationalRequestImp(final String permission, View v, int msgId){
        // The system request is made only after the snackbar is dismissed, whatever the dismiss
        // reason.
        Snack.show(v, mActivity.getString(msgId), new Snack.OnDismissedEvent() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                requestPermission(permission);
            }
        }, null, 0, 0);
    }


}
