package com.fenbemex.todo.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SearchView;

import java.util.List;

/**
 * Набор данных в виде {@link RecyclerView} с возможностью фильтрации по запросу
 * @param <T> - тип данных модели
 */
public class FilteredListView<T> extends RecyclerViewWidget<T> implements Filterable, SearchView.OnQueryTextListener {

    /** Источник запросов на фильтрацию списка */
    public interface FilterListener<U> {
        /**
         * Взвращает список объектов, соответствущий фильтру
         * @param filterValue текущий фильтр
         * @return - список объектов
         */
        List<U> getFilteredResults(String filterValue);
    }

    /**
     * Set once in the constructor; doFilter routes every non-empty query through it.
     */
    private FilterListener<T> mFilterListener;
    /**
     * Keeps the reference to the list given to the constructor. Filtering only swaps mDataList, so
     * this reference always leads back to the unfiltered data.
     */
    private final List<T> mOriginalList; /** исходный список */
    /** The query last asked for. A result of an older query that comes later is not shown. */
    private String mQuery;

    /** Конструктор фильтруемого списка.
     * Подписывается на события изменения поискового запроса в searchView
     * @param recyclerView - вью списка [{@link RecyclerView}]
     * @param itemViewId - id layout представляющего один объект списка
     * @param dataList - список объектов, из которых строится список отображения
     * @param eventsListener - слушатель событий связывания данных со слотом
     * @param searchView - источник событий изменения поискового фильтра, инициирующих начало фильтрации
     * @param listener - фильтр данных для отображения
     * */
    public FilteredListView(RecyclerView recyclerView,
                            int itemViewId,
                            List<T> dataList,
                            EventsListener<T> eventsListener,
                            SearchView searchView,
                            FilterListener<T> listener) {
        super(recyclerView, itemViewId, dataList, eventsListener);
        mFilterListener = listener;
        // Must run after super, which stores dataList in mDataList. Both fields then point to the
        // same list until the first filter result arrives.
        mOriginalList = mDataList;
        // The listener is registered only after construction is done, so a query change never
        // reaches a half-built object.
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Фильтрует список объектов
     * Если фильтруемое значение равно null или является пустой строкой,
     * то фильтр не применяется и возвращается исхидный список
     *
     * @param value строка для фильтрации
     */
    public void doFilter(String value) {
        mQuery = value;
        if (value != null && value.length() > 0) {
            getFilter().filter(value);
        } else {
            // A reference comparison. The full list is put back only when a filtered list is
            // showing, which avoids a needless notifyDataSetChanged on every empty query.
            if (mOriginalList != mDataList)
                setDataList(mOriginalList);
        }
    }

    /** While a filtered list shows, the item is also added to the original list. */
    @Override
    public void add(T item) {
        if (mOriginalList != mDataList)
            mOriginalList.add(item);
        super.add(item);
    }

    /** While a filtered list shows, the item also leaves the original list. */
    @Override
    public void deleteAt(int position) {
        if (mOriginalList != mDataList)
            mOriginalList.remove(mDataList.get(position));
        super.deleteAt(position);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter, so filter state is never shared between queries.
        return new FilteredList();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView handle submit its own way. Filtering already happened as
        // the text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        doFilter(newText);
        return true;
    }

    /** Класс задания фильтра {@link Filter} */
    private class FilteredList extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread, so the listener must not touch views. The char
            // sequence is never empty here, because doFilter passes only non-empty values.
            results.values = mFilterListener.getFilteredResults(charSequence.toString());
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
             // Runs on the UI thread, so the adapter can be notified here. The listener's list
             // becomes the list shown, if its query is still the current one.
             if (charSequence.toString().equals(mQuery))
                 setDataList((List<T>) filterResults.values);
        }
    }

}
