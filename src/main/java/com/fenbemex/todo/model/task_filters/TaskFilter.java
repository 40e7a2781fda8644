package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

public interface TaskFilter {

    /** @param task task that to dest filter
     * @return  true if task passes the filter */
    boolean isFiltered(Task task);

    /**
     * True while the filter restricts tasks. An unset filter passes every task through isFiltered.
     */
    boolean isFilterSet();

    /** Set state of filter.
     *
     * <p>Overload this method to implement behaviour logic,
     * but call {@code super.setFilter()} for filter changing.
     */
    void setFilter(boolean apply);


    /** switch filter state to opposite value */
    void flip();

    /** set listener to notify about filter changes */
    void setChangeListener(OnFilterChangeListener listener);

    interface OnFilterChangeListener {

        /**
         * Receives the filter whose state or selector has just changed.
         */
        void onFilterChanged(TaskFilter filter);
    }
}
