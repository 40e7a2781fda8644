/*
 * Base fragment for one page of the tabbed filter dialog. It lists the items of a Choice filter,
 * and each row shows the item's name and how many tasks match it and also pass the unhidden
 * filter. The owning dialog must call setParameters before the page is selected or closed, because
 * toolbar setup and dismissal both go through that dialog. When the page is selected it takes over
 * the toolbar, and Up switches this filter off and closes the dialog. Subclasses supply the row
 * layout and handle row clicks through the RecyclerViewWidget listener.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Constants;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;
import com.fenbemex.todo.view.dialog.PagedDialog;
import com.fenbemex.todo.view.edit.ITextView;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Базовый класс для фрагментов с фильтрацией.
 * Базовая реализация без дополнительных полей и кнопок
 */

public abstract class AbstractFilterFragment<S, E, F extends Choice<S, E>> extends Fragment
                                     implements   RecyclerViewWidget.EventsListener<Choice.Item<E>>,
                                                  PagedDialog.OnPageSelectedListener,
                                                  BaseFullScreenDialog.ToolBar.OnButtonClickListener {


    /**
     * Created in onCreateView; it is null until the view exists, so subclasses must not use it
     * earlier.
     */
    RecyclerViewWidget<Choice.Item<E>> mRecyclerViewWidget; // список всех тегов
    int mLineLayout;  // лейаут для строки списка всех тегов
    /**
     * Refilled in place on each onCreateView rather than replaced.
     */
    List<Choice.Item<E>> mItems = new ArrayList<>();
    /**
     * Set only by setParameters; getParentDialog, onPageSelected and closeDialog need it set
     * first.
     */
    private BaseFullScreenDialog mParentDialog;
    F mFilter;

    public AbstractFilterFragment(int lineLayout, F filter) {
        super();
        mLineLayout = lineLayout;
        mFilter = filter;
    }


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fs_dlg_list_part, container, false);

        // Clearing first keeps a recreated view from listing each item twice.
        mItems.clear();
        mItems.addAll(mFilter.getItems());
        // Items with matching tasks move ahead of empty ones (see ItemComparator).
        // Collections.sort is stable, so items with equal standing keep the filter's order.
        Collections.sort(mItems, new ItemComparator());

        // создаем виджет списка
        mRecyclerViewWidget = new RecyclerViewWidget<>(result.findViewById(R.id.recycler_view),
                mLineLayout, mItems, this);

        return result;
    }


    public BaseFullScreenDialog getParentDialog() {
        return mParentDialog;
    }


    // вызывается из диалога после создания фрагментов
    public void setParameters(BaseFullScreenDialog parent){
        mParentDialog = parent;
    }


    @Override
    public void onPageSelected() {
        // The toolbar belongs to the parent dialog, so each page resets title, buttons and click
        // listener whenever it is shown.
        BaseFullScreenDialog.ToolBar toolBar = getParentDialog().getToolBar();

        toolBar.setTitle(R.string.filtersDlg_title);
        toolBar.setLeftButton(BaseFullScreenDialog.ToolBar.ButtonIcon.UP);
        toolBar.setRightButton(BaseFullScreenDialog.ToolBar.ButtonIcon.NONE);
        toolBar.setButtonClickListener(this);
    }

    @Override
    public void onClick(BaseFullScreenDialog.ToolBar.ButtonIcon button) {

        if(button == BaseFullScreenDialog.ToolBar.ButtonIcon.UP)
            onUpBtnClick();
    }

    void onUpBtnClick(){
        // Up clears this filter's active flag even if it was set before, then closes the whole
        // dialog.
        mFilter.setFilter(false);
        closeDialog();
    }

    void closeDialog(){
        mParentDialog.dismiss();
    }

    /* ============ универсальное для адаптера (вместо биндера) =======================  */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBind(final View holder, Choice.Item<E> item, RecyclerViewWidget<Choice.Item<E>>.ViewHolder holderData) {
        getTitleView(holder).setText(item.toString());
        Integer numTasks = getItemCount(item);
        TextView vNum = holder.findViewById(R.id.num_tasks);
        TextView vPlural = holder.findViewById(R.id.plural_tasks);

        vNum.setText(numTasks.toString());
        // The quantity string picks the plural form of the task word that matches numTasks.
        vPlural.setText(getResources().getQuantityString(R.plurals.task_plural, numTasks));

        // Rows with no matching tasks have every child view dimmed to OPAQUE_MID; rows with tasks
        // stay fully opaque.
        for (View v : LayoutWrapper.createLayoutIterator(holder))
            v.setAlpha(numTasks > 0 ? Constants.OPAQUE_FULL : Constants.OPAQUE_MID);
    }

    protected ITextView getTitleView(View holder){
        return holder.findViewById(android.support.v4.R.id.title);
    }

    // считаем количество задач в элементе (tag, context, executor)
    Integer getItemCount(Choice.Item item){
        // Walks the whole task list on each call, and it is called once per bound row and once per
        // comparison during sorting.
        Integer count = 0;
        for(Task task : TaskList.getTasks()){
            // A task counts only if it matches this item and also passes the unhidden filter.
            if(item.isFiltered(task) && FilterManager.unhidden().isFiltered(task)) {
                count++;
            }
        }

        return count;
    }


    /* ============ comparators =============== */
    private class ItemComparator implements Comparator<Choice.Item> {
        @Override
        public int compare(Choice.Item left, Choice.Item right) {
            // A missing item compares equal to everything, so this comparator never asks the sort
            // to move it.
            if(left.isMissingItem() || right.isMissingItem()) return 0;
            // signum reduces each count to 0 or 1, so only having tasks matters. Left 0 and right
            // 3 gives 1 - 0 = 1, so left goes after right; counts 2 and 5 give 0.
            return (int) (Math.signum(getItemCount(right)) - Math.signum(getItemCount(left)));
        }
    }
}
