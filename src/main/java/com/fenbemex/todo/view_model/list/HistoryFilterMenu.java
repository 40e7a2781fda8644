/*
 * Shows a popup menu of filter values saved in HistoryFilters and reapplies the one the user taps.
 * Each item's id is the position of its entry in the history list, and its label comes from the
 * entry's filter formatting its selector. A click looks that position up in the history again,
 * writes the saved selector into the filter and turns the filter on.
 */
package com.fenbemex.todo.view_model.list;

import android.annotation.SuppressLint;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.model.task_filters.HistoryFilters;
import com.fenbemex.todo.model.task_filters.Selectivity;
import com.fenbemex.todo.todo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Контекст: список задач
 * Показывает меню с сохранёнными ранее значениями фильтров
 */
class HistoryFilterMenu implements PopupMenu.OnMenuItemClickListener{

    /**
     * Icon per filter manager; only these five managers have an icon here.
     */
    final static Map<FilterManager, Integer> ICONS = new HashMap<>();
    static {
        ICONS.put(FilterManager.EXECUTOR, R.drawable.ic_account_grey600_24dp);
        ICONS.put(FilterManager.CONTEXT, R.drawable.ic_coffee_outline_grey600_24dp);
        ICONS.put(FilterManager.PROJECT, R.drawable.ic_timetable_grey600_24dp);
        ICONS.put(FilterManager.DATE, R.drawable.ic_calendar_today_grey600_24dp);
        ICONS.put(FilterManager.SEARCH, R.drawable.ic_magnify_grey600_24dp);
    }

    private static final HistoryFilters HISTORY_FILTERS = HistoryFilters.getInstance();

    @SuppressLint("RestrictedApi")// setForceShowIcon
    static void showMenu(View view){
        final List<HistoryFilters.HistoryItem> filterHistory = HISTORY_FILTERS.getHistory();

        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.setOnMenuItemClickListener(new HistoryFilterMenu());

        // With no history, a single disabled placeholder item is shown, so nothing can be clicked.
        if(filterHistory.size() == 0){
            menu.getMenu().add(R.string.lastFilter_noItems).setEnabled(false);
            menu.show();
        }else{
            // формируем меню
            for (HistoryFilters.HistoryItem item: filterHistory) {
                final MenuItem menuItem = menu.getMenu().add(0, filterHistory.indexOf(item), 0, ((Selectivity) item.getFilterManager().filter()).toString(item.getSelector()));
                menuItem.setIcon(ICONS.get(item.getFilterManager()));
            }

            // MenuPopupHelper is used instead of menu.show() so that setForceShowIcon can make the
            // item icons visible; that call is restricted API, hence the lint suppression.
            MenuPopupHelper menuHelper = new MenuPopupHelper(view.getContext(), (MenuBuilder) menu.getMenu(), view);
            menuHelper.setForceShowIcon(true);
            menuHelper.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemPosition = item.getItemId();
        // The id is resolved against the history as it stands at click time, so the history must
        // keep its order between building the menu and the click.
        final HistoryFilters.HistoryItem historyItem = HISTORY_FILTERS.getHistory().get(itemPosition);
        Selectivity filter = (Selectivity) historyItem.getFilterManager().filter();
        filter.setSelector(historyItem.getSelector());
        filter.setFilter(true);
        return true;
    }
}
