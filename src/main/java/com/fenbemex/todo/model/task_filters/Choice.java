package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

import java.util.Collection;

/**
 * Filter with one selectable value chosen from a list of items. Being exclusive, turning it on
 * switches off every other exclusive filter.
 */
public interface Choice<S, E> extends Exclusiveness, Selectivity<S> {

    /** items of filter
     * @return items sorted in logical order*/
    Collection<Item<E>> getItems();

    /** if this selector can be chosen by filter
     * @return true if this selecter matches with available items */
    boolean canBeChosen(S selector);

    /** apply this filter to the task */
    void putInTask(Task task);

    /** item of filter */
    interface Item<E> {

        /** value of item */
        E getValue();

        /** if task passes this choice item filter */
        boolean isFiltered(Task task);

        /** if true - this represents the task without item, for example - empty context */
        boolean isMissingItem();

        /** @return name of missing item */
        String missingItemName();

        /** @return name of item value or name of missing item */
        String toString();
    }

    /** return active choice filter. null if active filter isn't choice type */
    static Choice getActiveChoiceFilter() {

        // Null when no exclusive filter is set, or when the set one is not a Choice, such as the
        // search filter.
        TaskFilter filter = Exclusiveness.getExclusiveFilter();
        return (filter instanceof Choice) ? (Choice)filter : null;
    }
}
