package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.view.View;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.DateFilter;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

/**
 * фрагмент для выбора даты задач
 */

public class DateFilterFragment extends AbstractFilterFragment<TCalendar, TCalendar, DateFilter> {

    public DateFilterFragment() {
        super(R.layout.fs_dlg_filters_item_single_tag, FilterManager.date());
    }


    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // dates are neither added nor edited: no FAB, which the tag pages leave shown
        getParentDialog().setFABListener(null);
    }

    @Override
    public void onBind(View holder, Choice.Item<TCalendar> item, RecyclerViewWidget<Choice.Item<TCalendar>>.ViewHolder holderData) {
        super.onBind(holder, item, holderData);
        holder.findViewById(R.id.popup_menu).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v, RecyclerViewWidget<Choice.Item<TCalendar>>.ViewHolder holder) {
        // the null date is the "no date" item: it is a selector too, so the filter is always on
        mFilter.setSelector(holder.getItem().getValue());
        mFilter.setFilter(true);
        closeDialog();
    }
}
