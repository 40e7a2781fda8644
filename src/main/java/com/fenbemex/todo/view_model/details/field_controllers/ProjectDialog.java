/*
 * Lets the user choose a project from the shared projects set, using the layout prepared by the
 * base tag dialog. Every way of finishing funnels into closeDialog: tapping a row returns that
 * row's item, while confirming from the keyboard or the view click returns the set's last added
 * entry. closeDialog packs the chosen project into a Bundle, reports it as an OK result and
 * dismisses the dialog.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

/**
 * Выбор проекта из набора
 */

public class ProjectDialog extends BaseTagDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = prepareDialog(ProjectsSet.getInstance(), R.layout.dlg_tag_item_project);

        builder.setTitle(R.string.projectDialog_title);

        return builder.create();
    }


    @Override
    public void onClick(View view, RecyclerViewWidget<StringContainer>.ViewHolder holder) {
        closeDialog(holder.getItem());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(super.onEditorAction(textView, actionId, keyEvent)) {
            // The base handler returned true, so the set's most recently added entry is reported
            // back; otherwise the key event is left unhandled.
            closeDialog(mTagsSet.getLastAdded());
            return true;
        } else
            return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // After the base handling runs, the dialog always closes with whatever the set reports as
        // last added.
        closeDialog(mTagsSet.getLastAdded());
    }

    /**
     * The result is delivered through DialogHelper first, and the dialog is dismissed afterwards.
     */
    void closeDialog(StringContainer project) {
        Bundle data = BundleWrapper.toBundle(project);
        DialogHelper.doOk(this, data);
        getDialog().dismiss();
    }
}
