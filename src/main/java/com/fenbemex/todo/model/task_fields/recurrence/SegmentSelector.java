/*
 * Names the four recurrence segments; each title is read from PAGES by ordinal, so that array
 * follows this order.
 */
package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.ResourceConstants;

public enum SegmentSelector {
    DAY, WEEK, MONTH, YEAR;

    public static final SegmentSelector DEFAULT_PAGE = DAY;

    public final String title =
            ResourceConstants.Recurrence.PAGES[ordinal()];

    @Override
    public String toString() {
        return title;
    }
}
