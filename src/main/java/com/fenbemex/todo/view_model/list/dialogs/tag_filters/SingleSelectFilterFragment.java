/*
 * Page for filters where one tag is chosen: tapping a row body sets that tag as the selector and
 * closes the dialog, while the menu icon opens the rename and remove menu.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.view.View;

import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.ChoiceTagFilter;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

/**
 * фрагмент с выбором единственного тега
 */

abstract class SingleSelectFilterFragment extends AbstractFilterTagFragment<StringContainer> {

    public SingleSelectFilterFragment(ChoiceTagFilter<StringContainer> filter, String defTagName) {
        super(R.layout.fs_dlg_filters_item_single_tag, filter, defTagName);
    }


    /* ======================== осуществляем привязку событий =============== */
    @Override
    public void onClick(View v, RecyclerViewWidget<Choice.Item<StringContainer>>.ViewHolder holder) {
        if (v.getId() == R.id.popup_menu)
            showMenu(v, holder);
        else {
            mFilter.setSelector(holder.getItem().getValue());
            // The filter is switched on only if the selector read back is non-null.
            mFilter.setFilter(mFilter.getSelector() != null);
            closeDialog();
        }
    }
}
