/*
 * Hosts the full-screen settings dialog. onCreateView inflates the layout and hands the root view
 * to each section class, which attaches its own listeners. Only Data is kept in a field, because
 * the file picker it starts reports back here. onActivityResult sends IMPORT_CODE results to
 * Data.doImport and every other request code to DialogHelper.onCloseDialog. The toolbar button
 * handler always dismisses the dialog.
 */
package com.fenbemex.todo.view_model.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;
import com.fenbemex.todo.view.dialog.DialogHelper;

/**
 * Полноэкранный диалог настроек
 */
public class SettingsDialog extends BaseFullScreenDialog implements BaseFullScreenDialog.ToolBar.OnButtonClickListener {
    /**
     * Request code of the import file picker; any other code is forwarded to DialogHelper, so it
     * must differ from the codes used there.
     */
    static final int IMPORT_CODE = 0xFFFF;

    Data mData;

    public SettingsDialog() {
        super(R.layout.fs_dlg_toolbar_part, R.layout.fs_dlg_settings);
    }

    // Тут "биндятся" слушатели с соответствующим view
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Верхняя панель со стрелкой
        getToolBar().setTitle(R.string.settingsTitle);
        // With the right button set to NONE, the back arrow is left as the toolbar's action.
        getToolBar().setRightButton(BaseFullScreenDialog.ToolBar.ButtonIcon.NONE);
        getToolBar().setButtonClickListener(this);

        // Рабочее время
        new WorkTime(root, this);

        // Уведомления
        new Notifications(root);

        // автоочистка исполнителей
        new Etc(root);

        // О приложении
        new About(root);

        // управление базой
        mData = new Data(root, this);

        return root;
    }


    @Override
    public void onClick(BaseFullScreenDialog.ToolBar.ButtonIcon icon) {
        // The icon is not checked, so any toolbar button click closes the dialog.
        getDialog().dismiss();  // по стрелке выходим из диалога
    }

    /** Результат выбора файла для импорта; при закрытии дочерних диалогов вызывается DialogHelper.onCloseDialog */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == IMPORT_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                // Cancelled picks are ignored; on RESULT_OK, getData holds the Uri of the chosen
                // file.
                mData.doImport(data.getData());
            }
        }
        else
            DialogHelper.onCloseDialog(requestCode, resultCode, data);
    }
}
