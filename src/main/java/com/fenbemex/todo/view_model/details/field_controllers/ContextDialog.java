/*
 * Lets the user tick contexts for a task in a dialog. The incoming set is read from the dialog's
 * input bundle, and all edits go into a shallow copy of it. onBind draws each row's check state
 * from that copy, and the row click handler adds or removes the row's item, so the list always
 * shows the pending selection. Only the OK button writes the copy back into the original set and
 * returns it through DialogHelper.doOk. Cancel has no listener, so it leaves the original set as
 * it was.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.TreeSet;

/**
 * Диалог выбора контекстов
 */
public class ContextDialog extends BaseTagDialog implements DialogInterface.OnClickListener {

    // набор, который изменяется пользователем до момента закрытия диалога
    TreeSet<StringContainer> mTemporarySet;

    // оригинальный набор
    DBTreeSet<StringContainer> mOriginalSet;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mOriginalSet = (DBTreeSet<StringContainer>) BundleWrapper.getDBObject(DialogHelper.inParameter(this));
        // Working on a copy is what lets cancel drop the ticks, because they reach mOriginalSet
        // only in the positive-button handler.
        mTemporarySet = mOriginalSet.getShallowCopy();

        // создаем диалог
        AlertDialog.Builder builder = prepareDialog(ContextsSet.getInstance(), R.layout.dlg_tag_item_context);
        builder
                .setTitle(R.string.contextDialog_title)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onBind(View view, StringContainer container, RecyclerViewWidget<StringContainer>.ViewHolder holder) {
        super.onBind(view, container, holder);
        ((CheckBox)view).setChecked( mTemporarySet.contains(container) );
    }

    @Override
    public void onClick(View view, RecyclerViewWidget<StringContainer>.ViewHolder holder) {

        // Подключ/отключить контекст
        if ( ((CheckBox)view).isChecked() )
            mTemporarySet.add( holder.getItem() );
        else
            mTemporarySet.remove( holder.getItem() );
    }

    /**
     * The base class adds the typed tag. Only when that returns true is the item from getLastAdded
     * also ticked in the working copy, so a new tag shows as chosen.
     */
    @Override
    boolean onAddCommand() {

        // добавляем в оригинальный набор
        if ( super.onAddCommand() ) {

            // добавляем в локальный набор
            mTemporarySet.add( mTagsSet.getLastAdded() );
            return true;
        }

        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // On OK, text still left in the new-tag field is first added as a tag, and it is ticked
        // only if that add succeeded. Then the copy replaces the original's collection, and the
        // original is returned.
        if ( which == DialogInterface.BUTTON_POSITIVE ) {

            // добавляем активный тэг в набор
            if ( mTagsSet.add(mNewTagWidget.getText()) )
                 mTemporarySet.add( mTagsSet.getLastAdded() );

            // передаём результат
            mOriginalSet.setCollection(mTemporarySet);
            DialogHelper.doOk(this, BundleWrapper.toBundle(mOriginalSet));
        }
    }
}
