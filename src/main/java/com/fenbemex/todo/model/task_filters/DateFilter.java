/*
 * Exclusive choice filter that selects tasks by calendar day, or by having no date when the
 * selector is null. Every check goes through DateItem, which compares a task's date with the
 * item's date and requires a zero interval in days. getItems builds a sorted set of the days found
 * in the task list plus the no-date item, and canBeChosen looks the selector up there. putInTask
 * writes the selected date into a task.
 */
package com.fenbemex.todo.model.task_filters;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;

import java.util.Calendar;
import java.util.Collection;
import java.util.TreeSet;

/** Choice filter that adds date tag to task */
public class DateFilter  extends ChoiceFilter<TCalendar, TCalendar>{

    @Override
    boolean isTaskFiltered(Task task) {
        // A null selector yields the no-date item, so only undated tasks pass.
        return new DateItem(mSelector).isFiltered(task);
    }

    @Override
    public Collection<Item<TCalendar>> getItems() {

        // The TreeSet orders and de-duplicates through compareTo, so the no-date item comes first
        // and tasks on the same day give one item.
        TreeSet<Item<TCalendar>> items = new TreeSet<>();
        items.add(new DateItem(null));
        for(Task task : TaskList.getTasks()) {
            if(task.getTaskTime().isDateSet())
                items.add(new DateItem(task.getTaskTime().getCalendar().clone().clipTo(Calendar.DATE)));
        }
        return items;
    }

    @Override
    public String toString(TCalendar selector) {
        return new DateItem(selector).toString();
    }

    @Override
    public boolean canBeChosen(TCalendar selector) {
        // The item set is rebuilt on every call; TreeSet lookup uses compareTo, so a null selector
        // always matches the no-date item added above.
        return getItems().contains(new DateItem(selector));
    }

    @Override
    public void putInTask(Task task) {
        // With the no-date selection the task's time is left untouched.
        if(mSelector != null)
            task.getTaskTime().setCalendar(mSelector.clone(), false);
    }

    /** filter item associated with date */
    static class DateItem extends ChoiceItem<TCalendar> implements Comparable<DateItem>{

        DateItem(TCalendar item) {
            super(item);
        }

        @Override
        public boolean isMissingItem() {
            return mItem == null;
        }

        @Override
        public String missingItemName() {
            return ResourceConstants.Filters.EMPTY_DATE_NAME;
        }

        @Override
        public String toString() {
            return isMissingItem() ? missingItemName() : DateFormatWrapper.getSpeakingDate(mItem);
        }

        @Override
        public boolean isFiltered(Task task) {

            // A dated item needs a task with a set date whose interval from the item in days is
            // zero; the no-date item accepts only tasks without a date.
            return isMissingItem() ?
                    !task.getTaskTime().isDateSet() :
                    task.getTaskTime().isDateSet() && task.getTaskTime().getCalendar().intervalFrom(Calendar.DATE, mItem) == 0;
        }

        @Override
        public int compareTo(@NonNull DateItem o) {
            // The no-date item sorts before all real dates, and equals another no-date item.
            return mItem == null ? (o.mItem == null ? 0 : -1) : o.mItem == null ? 1 : mItem.compareTo(o.mItem);
        }

        @Override
        public boolean equals(Object item) {
            return item instanceof DateItem && TObjects.eq(mItem, ((DateItem)item).mItem);
        }
    }
}
