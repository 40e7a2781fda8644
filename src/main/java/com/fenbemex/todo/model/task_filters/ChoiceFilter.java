package com.fenbemex.todo.model.task_filters;

/** abstract implementation of {@link Choice} filter */
abstract class ChoiceFilter<S, E> extends AbstractFilter implements Exclusiveness, Choice<S, E>, Persistence {

    /** this is value Of what filter is performed.
     * It can be null to indicate that selector isn't set yet. */
    S mSelector;

    /** persistent helper */
    private transient PersistentHelper mAdapter;

    @Override
    public S getSelector() {
        return mSelector;
    }

    @Override
    public void setSelector(S selector) {
        mSelector = selector;
        // Only a set filter notifies listeners, because the selector has no effect on filtering
        // while the filter is off.
        if(mSet)
            onFilterChanged();
        // The helper must be attached before this is called. createFilter attaches it before any
        // state change.
        mAdapter.update();
    }

    @Override
    public void setFilter(boolean apply) {

        super.setFilter(apply);
        // Own state changes first. Other exclusive filters are switched off only when this one is
        // turned on.
        Exclusiveness.setExclusiveFilter(this, apply);
        mAdapter.update();
    }

    @Override
    public String toString() {
        return toString(getSelector());
    }

    @Override
    public void setHelper(PersistentHelper helper) {
        mAdapter = helper;
    }

    @Override
    public void flip() {

        // super.flip goes through setFilter of this class, so flipping also applies exclusivity.
        super.flip();
        mAdapter.update();
    }

    /** common item realization in filters based on objects */
    abstract static class ChoiceItem<E> implements Item<E> {

        E mItem;

        ChoiceItem(E item) {
            mItem = item;
        }

        @Override
        public String toString() {
            return isMissingItem() ? missingItemName() : mItem.toString();
        }

        @Override
        public E getValue() {
            return mItem;
        }
    }
}
