package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

/** common implementation of {@link TaskFilter}  */
abstract class AbstractFilter implements TaskFilter {

    /** true if filter is set */
    Boolean mSet = false;

    /** listener to notify about filter changes */
    private transient OnFilterChangeListener mChangeListener;

    /** apply filter to task */
    @Override
    public boolean isFiltered(Task task) {
        // An unset filter lets every task through; isTaskFiltered is consulted only while the
        // filter is set.
        return !mSet  || isTaskFiltered(task);
    }

    @Override
    public boolean isFilterSet() {
        return mSet;
    }

    /** Set state of filter.
     *
     * <p>Overload this method to implement behaviour logic,
     * but call {@code super.setFilter()} for filter changing.
     */
    @Override
    public void setFilter(boolean apply) {
        // mSet can be null when a filter has no stored state yet, so the first call always assigns
        // it and notifies. Setting the same value again does not notify.
        if(mSet == null || mSet != apply) {
            mSet = apply;
            onFilterChanged();
        }
    }

    /** switch filter state to opposite value */
    @Override
    public void flip() {
        setFilter(!mSet);
    }

    @Override
    public void setChangeListener(OnFilterChangeListener listener) {
        mChangeListener = listener;
    }

    /** call when filter parameters was changed */
    void onFilterChanged() {
        // The listener is optional; with none attached, changes happen silently.
        if(mChangeListener != null)
            mChangeListener.onFilterChanged(this);
    }

    /** define applying task to filter
     * @return  true if task passes the filter; false - denies */
    abstract boolean isTaskFiltered(Task task);

}
