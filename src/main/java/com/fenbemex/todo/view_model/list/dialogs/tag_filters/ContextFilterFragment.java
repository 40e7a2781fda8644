/*
 * Page for the context filter, which allows several contexts to be chosen at once. Check boxes add
 * or remove contexts in mSelectedContexts, and while any are chosen the toolbar shows their count
 * with Cancel and Confirm. Tapping a row body instead selects just that context and applies it at
 * once. Confirm or a row tap writes the set back to the filter and switches the filter on only
 * when the set is non-empty.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ImageCheckedButton;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

/**
 * фрагмент для выбора контекстов
 */

public class ContextFilterFragment extends AbstractFilterTagFragment<DBTreeSet<StringContainer>> {
    /**
     * Loaded lazily in onInit. onBind and updateToolbar read it, so it must be set before any row
     * is bound.
     */
    DBTreeSet<StringContainer> mSelectedContexts;

    public ContextFilterFragment() {
        super(R.layout.fs_dlg_filters_item_context, FilterManager.context(),
                ResourcesFacade.getString(R.string.def_context_name));
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Runs before super.onCreateView so the selection is ready before rows are bound.
        onInit();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // After super resets the toolbar, onInit redraws it for the current selection.
        onInit();
    }


    private void onInit() {
        // Only the first call reads the filter, so later calls keep the selection already edited
        // on this page.
        if (mSelectedContexts == null)
            mSelectedContexts = mFilter.getSelector();

        updateToolbar();
    }

    /* ======================== осуществляем привязку классa к строкам списка =============== */
    @Override
    public void onBind(View holder, Choice.Item<StringContainer> item, RecyclerViewWidget<Choice.Item<StringContainer>>.ViewHolder holderData) {
        super.onBind(holder, item, holderData);

        ImageCheckedButton check = holder.findViewById(R.id.check);
        check.setOnClickListener(holderData);
        check.setChecked(mSelectedContexts.contains(item.getValue()));
    }

    /* ======================== осуществляем привязку событий =============== */
    @Override
    public void onClick(View v, RecyclerViewWidget<Choice.Item<StringContainer>>.ViewHolder holder) {

        if (v.getId() == R.id.popup_menu)
            showMenu(v, holder);

        else if (v.getId() == R.id.check) {
            // The check button's current state decides whether this context is added to the set or
            // removed from it.
            if (((ImageCheckedButton) holder.getRootView().findViewById(R.id.check)).isChecked())
                mSelectedContexts.add(holder.getItem().getValue());
            else
                mSelectedContexts.remove((holder.getItem().getValue()));
            updateToolbar();
        } else {// нажатие на строку: выбираем только этот контекст и выходим
            // A row tap replaces the whole selection with this one context.
            mSelectedContexts.clear();
            mSelectedContexts.add(holder.getItem().getValue());
            saveExit();
        }
    }


    @Override
    public void onClick(BaseFullScreenDialog.ToolBar.ButtonIcon ico) {
        if (ico == BaseFullScreenDialog.ToolBar.ButtonIcon.UP)
            onUpBtnClick();
        else if (ico == BaseFullScreenDialog.ToolBar.ButtonIcon.CONFIRM)
            saveExit();
        else if (ico == BaseFullScreenDialog.ToolBar.ButtonIcon.CANCEL) {
            // Cancel empties the selection, and refreshList rebinds the rows so every check box is
            // cleared.
            mSelectedContexts.clear();
            mRecyclerViewWidget.refreshList();
            updateToolbar();
        }
    }


    @Override
    void onDelete(AbstractFilterTagFragment<DBTreeSet<StringContainer>>.ViewHolderActions holder) {
        super.onDelete(holder);

        StringContainer tag = holder.mTag;
        // Dropping the deleted tag keeps the selection from holding a context that no longer
        // exists, and the toolbar count follows.
        if (mSelectedContexts.contains(tag)) {
            mSelectedContexts.remove(tag);
            updateToolbar();
        }
    }

    private void saveExit() {
        mFilter.setSelector(mSelectedContexts);
        // An empty set is still stored, but the filter is switched off.
        mFilter.setFilter(mSelectedContexts != null && !mSelectedContexts.isEmpty());
        closeDialog();

    }

    private void updateToolbar(){
        BaseFullScreenDialog.ToolBar toolbar = getParentDialog().getToolBar();

        // Example: with two contexts checked, the toolbar shows Cancel on the left, Confirm on the
        // right and the title 2. With none checked it returns to Up with the plain title.
        if (mSelectedContexts.isEmpty()) {
            toolbar.setLeftButton(BaseFullScreenDialog.ToolBar.ButtonIcon.UP);
            toolbar.setRightButton(BaseFullScreenDialog.ToolBar.ButtonIcon.NONE);
            toolbar.setTitle(R.string.filtersDlg_title);
        }
        else{
            toolbar.setLeftButton(BaseFullScreenDialog.ToolBar.ButtonIcon.CANCEL);
            toolbar.setRightButton(BaseFullScreenDialog.ToolBar.ButtonIcon.CONFIRM);
            toolbar.setTitle(String.valueOf(mSelectedContexts.size()));
        }
    }
}
