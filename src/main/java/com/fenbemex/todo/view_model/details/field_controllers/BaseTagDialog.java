/*
 * Shared dialog body for editing a tag set: a recycler list of the set's tags plus an input field
 * and add button. The list is a snapshot of the set that is rebuilt after every successful add.
 * Input is checked on each change, so the add button is enabled only for non-empty text not
 * already in the set. The button and the keyboard's Go action both use the same add routine.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.model.tags_collections.TagsSet;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TextInputWidget;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.ArrayList;

/**
 * Base tag dialog
 *
 */

public class BaseTagDialog extends DialogFragment
        implements RecyclerViewWidget.EventsListener<StringContainer>, TextView.OnEditorActionListener
        , TextInputWidget.OnChangeTextListener, View.OnClickListener {

    ArrayList<StringContainer> mList = new ArrayList<>(); // элементы списка

    View mRoot;                             // корневой view диалога
    TagsSet mTagsSet;                       // модель
    RecyclerViewWidget<StringContainer> mRecyclerViewWidget;    // recyclerView на виджет
    RecyclerView mRecyclerView;             // recyclerView
    TextInputWidget mNewTagWidget;          // поле ввода Tag
    ImageButton mAddButton;                 // кнопка добавить

    /**
     * Subclasses call this to build the view and get back a builder with only the view set,
     * leaving title and buttons to them; textViewLayout is the row layout each tag is bound into
     * as a TextView.
     */
    @NonNull
    public final AlertDialog.Builder prepareDialog(TagsSet tagsSet, int textViewLayout) {
        mRoot = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_tag_list, (ViewGroup) getView());

        // element view
        mRecyclerView = mRoot.findViewById(R.id.recyclerView);
        mAddButton = mRoot.findViewById(R.id.dlg_tag_addButton);
        TextInputLayout newTagWidget = mRoot.findViewById(R.id.dlg_tag_newTag);

        // model
        mTagsSet = tagsSet;
        // The list must be filled before the recycler widget is created around it.
        resetList();

        // widget objects
        mRecyclerViewWidget = new RecyclerViewWidget<>(mRecyclerView, textViewLayout, mList, this
                                                            , new LayoutManager() );
        mNewTagWidget = new TextInputWidget(newTagWidget, this);

        // view
        mNewTagWidget.getEditText().setOnEditorActionListener(this);
        mAddButton.setOnClickListener(this);
        // Stays disabled until onTextChanged reports valid text.
        mAddButton.setEnabled(false);
        return new AlertDialog.Builder(getActivity()).setView(mRoot);
    }

    @Override
    public void onBind(View view, StringContainer item, RecyclerViewWidget<StringContainer>.ViewHolder holder) {
        ((TextView)view).setText(item.toString());
    }

    /**
     * Click on keyboard
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Short-circuits: other IME actions return false without adding, and Go returns true only
        // when the tag was actually added.
        return (actionId == EditorInfo.IME_ACTION_GO) && onAddCommand();
    }

    /**
     * Click on add button
     */
    @Override
    public void onClick(View view) {
        onAddCommand();
    }

    /**
     * Добавление элемента в список
     * @return true if success
     */
    boolean onAddCommand() {
        String tagText = mNewTagWidget.getText();
        // When the set rejects the text, nothing changes and the input keeps its content.
        if(mTagsSet.add(tagText)) {
            resetList();

            // After the rebuild, the new tag's position in the list is looked up and only that row
            // is announced as inserted.
            int indexAdded = mList.indexOf(mTagsSet.getLastAdded());
            mRecyclerViewWidget.notifyInsertedAt(indexAdded);
            mNewTagWidget.resetView();
            return true;
        }

        return false;
    }

    @Override
    public void onTextChanged(String text) {
        // Empty text and a tag already in the set each show their own error and disable the add
        // button; e.g. typing an existing tag disables it, and one more letter that makes it new
        // enables it again.
        boolean errorFlag;
        if(TextUtils.empty(text)) {
            mNewTagWidget.showError(R.string.tagDialog_noEmptyErr);
            errorFlag = true;
        }
        else if(!mTagsSet.contains(text)) {
            mNewTagWidget.hideError();
            errorFlag = false;
        }
        else {
            mNewTagWidget.showError(R.string.tagDialog_duplicate);
            errorFlag = true;
        }

        mAddButton.setEnabled(!errorFlag);
    }

    private void resetList() {
        mList.clear();
        mList.addAll(mTagsSet.getTags());
        // The set's empty tag is dropped so it never shows as a row.
        mList.remove(Tags.EMPTY_TAG);
    }

    private class LayoutManager extends LinearLayoutManager {

        LayoutManager() {
            super(BaseTagDialog.this.getContext());
        }

        /**
         * Resizes the list in runtime, when there is not enough room left for the input field.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);

            // If the space left beside the list is less than one input-field height, the list is
            // shrunk to root height minus that height; e.g. root 500 px, list 480 px and field 56
            // px give a margin of 20, so the list becomes 444 px.
            boolean marginIsSmall = (mRoot.getHeight() - mRecyclerView.getHeight()) < ResourcesFacade.getDimensionPix(R.dimen.textInputWidget_height);
            if(marginIsSmall)
                mRecyclerView.getLayoutParams().height = mRoot.getHeight() - ResourcesFacade.getDimensionPix(R.dimen.textInputWidget_height);
        }
    }

    /**
     * Tapping a tag row does nothing.
     */
    @Override
    public void onClick(View v, RecyclerViewWidget<StringContainer>.ViewHolder holder) {
        // Expected empty
    }

}
