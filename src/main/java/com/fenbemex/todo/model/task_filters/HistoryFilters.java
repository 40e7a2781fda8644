package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBLinkedList;

import java.util.Iterator;
import java.util.LinkedList;

/** class that stores history of filters in ToDoList as singleton */
public class HistoryFilters extends DBObject {

    /** accumulator of all used filters that was used in sessions */
    private DBLinkedList<HistoryItem> mHistoryItems = new DBLinkedList<>();

    /** max count of items in the history  */
    static final int MAX_SIZE = 7;

    // singleton

    private static final HistoryFilters sInstance = new HistoryFilters();
    public static HistoryFilters getInstance() {return sInstance;}

    private HistoryFilters() {
        loadAsSingleton();
    }

    /** saves the filter to the head of the history list.
     *  If the same item (filter and selector) already is - it will be moved to the head */
    public void pushFilter(Selectivity filter) {


        // Nothing is recorded for an unset filter or for one without a selector.
        if(filter == null || !filter.isFilterSet() || filter.getSelector() == null) return;

        if(filter == FilterManager.search()) {

            String selector = (String)filter.getSelector();

            // An empty search query is never recorded.
            if(selector.equals("")) return;

            if(mHistoryItems.size() > 0) {

                HistoryItem head = mHistoryItems.getFirst();
                // Only the newest item is compared. For example, head "gro" and new "groc"
                // replaces the head, while head "groc" and new "gro" keeps the head and drops the
                // new query.
                if(head.mFilterManager == FilterManager.SEARCH && selector.startsWith(head.mSelector.toString())) {

                    // new selector is completion of previous selector - replace it
                    mHistoryItems.removeFirst();
                }
                else if(head.mFilterManager == FilterManager.SEARCH && head.mSelector.toString().startsWith(selector)) {

                    // previous selector is completion of new selector - ignore new selector
                    return;
                }
            }
        }

        HistoryFilters.HistoryItem newItem = new HistoryFilters.HistoryItem(filter);

        // rewrite the old filter
        for(HistoryFilters.HistoryItem oldItem : mHistoryItems) {

            // Equality is by filter tag and selector. The old copy is removed so the item moves to
            // the head instead of appearing twice.
            if(oldItem.equals(newItem)) {
                mHistoryItems.remove(oldItem);
                break;
            }
        }

        mHistoryItems.addFirst(newItem);
        // Keeps at most MAX_SIZE (7) items; the oldest one is dropped.
        if(mHistoryItems.size() > MAX_SIZE)
            mHistoryItems.removeLast();
    }

    /** return list of history items sorted from newest to oldest.
     * Note: choice tag filters that can't be chosen now will be cliped */
    public LinkedList<HistoryItem> getHistory() {

        // clip not available filters
        for(Iterator<HistoryItem> i = mHistoryItems.listIterator(); i.hasNext();) {

            // Removes from mHistoryItems itself, so clipped items are gone for later calls too.
            HistoryItem item = i.next();
            TaskFilter flt = item.getFilterManager().filter();

            if(flt instanceof  Choice &&
                    !((Choice)item.getFilterManager().filter()).canBeChosen(item.getSelector()))
                i.remove();
        }

        // The caller gets a separate list, not the stored one.
        return mHistoryItems.getShallowCopy();
    }


    /** history item based on associated pair (filter, its selector) */
    public static class  HistoryItem extends DBObject {

        @SuppressWarnings("unused")
        private HistoryItem() {}

        private HistoryItem(Selectivity filter) {
            mFilterManager = FilterManager.getFilterTag(filter);
            mSelector = filter.getSelector();
        }

        /** selector of associated filter */
        private Object mSelector;
        public Object getSelector() {return mSelector;}

        /** contained filter */
        private FilterManager mFilterManager;
        public FilterManager getFilterManager() {return mFilterManager;}

        @Override
        public boolean equals(Object o) {
            return (o instanceof HistoryItem && mFilterManager.equals(((HistoryItem)o).mFilterManager) &&
                    mSelector.equals(((HistoryItem)o).mSelector));
        }

        @Override
        public int hashCode() {
            // Consistent with equals. For example, selector hash 3 with the PROJECT tag (ordinal
            // 4) gives 3*256+4 = 772.
            return  (mSelector.hashCode()) * 256 +
                    mFilterManager.ordinal();
        }
    }

}
