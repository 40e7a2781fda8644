package com.fenbemex.todo.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.common.Table;
import com.fenbemex.todo.view_model.common.AbstractActivity;

/**
 * Класс-помощник работы с диалоговыми окнами
 *  Помогает использовать одно и то же диалоговое окно в разных целях
 */

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public final class DialogHelper {
    // One instance, so a single listener table is shared by all dialogs.
    private static DialogHelper sDialogHelper = new DialogHelper();

    public interface DialogHelperListener {
        void onCloseDialog(int resultCode, Bundle data);
    }

    // Maps request codes to the listeners waiting for a dialog result.
    private Table<DialogHelperListener> mTable = new Table<>();

    private DialogHelper() {
    }

    /**
     * Создает и нотображает диалоговое окно
     * @param dlg - диалоговое окно
     * @param owner - следит за закрытием диалогового окна (если null, то не вызывается ничего)
     * @param listener - вызывается RETURN callback (если null, то не вызывается ничего)
     * @param inParam - вх. параметры
     */
    public static void createDialog(DialogFragment dlg, Fragment owner, DialogHelperListener listener, Bundle inParam) {
        // Arguments are set before showing, so the dialog can read them through inParameter.
        dlg.setArguments(inParam);
        sDialogHelper.createDialogFragment(listener, dlg, owner);
    }

    /**
     * Создает диалоговое окно
     * @param dlg - диалоговое окно
     * @param inParam - вх. параметры
     */
    public static void createDialog(DialogFragment dlg, Bundle inParam) {
        createDialog(dlg, null, null, inParam);
    }

    /** возвращает входные параметры из диалогового окна */
    public static Bundle inParameter(DialogFragment dlg) {
        return dlg.getArguments();
    }

    /** "закрыть с кодом OK" */
    public static void doOk(DialogFragment dlg, Bundle outParams) {
        Intent data = new Intent();
        if (outParams != null)
        data.putExtras(outParams);
        // The result is handed straight to the target's onActivityResult. The target is expected
        // to pass it on to onCloseDialog, with the request code serving as the table key.
        dlg.getTargetFragment().onActivityResult(dlg.getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    /** "закрыть с отменой ввода" */
    public static void doCancel(DialogFragment dlg) {
        dlg.getTargetFragment().onActivityResult(dlg.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    private void createDialogFragment(DialogHelperListener listener, DialogFragment dialogFragment, Fragment target) {
        // Uses the current activity's fragment manager, not the owner's.
        FragmentManager fm = AbstractActivity.getCurrentActivity().getSupportFragmentManager();

        // 0 means no listener is registered. The code is also the fragment tag, so every dialog
        // shown without an owner gets the tag "0".
        Integer code = 0;
        // A listener is registered only when both the owner and the listener are given. Otherwise
        // no target is set, and doOk and doCancel have no fragment to report to.
        if (target != null && listener != null) {
            code = mTable.put(listener);
            dialogFragment.setTargetFragment(target, code);
        }
        dialogFragment.show(fm, code.toString());
    }

    /** клиент должен вызвать этот метод
     *  в onActivityResult, чтобы правильно закрывать диалоговое окно
     */
    public static void onCloseDialog(int requestCode, int resultCode, Intent data) {
        // Codes with no registered listener are only logged, so they never reach pull.
        if (sDialogHelper.mTable.get(requestCode) == null)
            TSystem.debug(sDialogHelper, "Unexpected returned code");
        else
            sDialogHelper.mTable.pull(requestCode).onCloseDialog(resultCode, (data != null) ? data.getExtras() : null);
    }
}
