/*
 * Exposes app text from Android string and array resources as named constants, grouped into nested
 * interfaces for priorities, validation results, filter labels, date words and recurrence choices.
 * Every value except the Validity codes is read through ResourcesFacade when its interface is
 * first initialized. So the application context must be available before any of these fields is
 * touched, and the texts stay fixed for the life of the process.
 */
package com.fenbemex.todo.common;

import com.fenbemex.todo.todo.R;

/** the constants from xml
 * all caps */
public interface ResourceConstants {

    /**
     * Interface fields are implicitly public static final, so each lookup runs once, when the
     * interface is initialized, not on every access.
     */
    String[] PRIORITY_TITLES = ResourcesFacade.getStringArray(R.array.priority_text);

    String TITLE_NOT_FOUND = ResourcesFacade.getString(R.string.taskTitleNotDefined);

    String[] START_CONTEXTS = ResourcesFacade.getStringArray(R.array.start_contexts);

    /**
     * Holds resource ids rather than texts. OK is 0, which Android never uses as a resource id, so
     * a caller can tell success apart from any error message id.
     */
    public interface Validity{
        /* ok */
        int OK = 0;
        /* the field should not be empty */
        int ERR_EMPTY = R.string.error_fieldIsEmpty;
        /* element already exists */
        int ERR_EXISTS = R.string.error_exists;
    }

    interface Filters{
        final String EMPTY_PROJECT_NAME = ResourcesFacade.getString(R.string.no_project);
        final String EMPTY_EXECUTOR_NAME = ResourcesFacade.getString(R.string.no_executor);
        final String EMPTY_CONTEXT_NAME = ResourcesFacade.getString(R.string.no_context);
        final String EMPTY_DATE_NAME = ResourcesFacade.getString(R.string.no_date);
        final String ACTIVATED_TASK_FILTER = ResourcesFacade.getString(R.string.activated_task_filter);
    }


    interface Time{

        public final static String TODAY = ResourcesFacade.getString(R.string.today);

        public final static String YESTERDAY = ResourcesFacade.getString(R.string.yesterday);

        public final static String TOMORROW = ResourcesFacade.getString(R.string.tomorrow);

        /**
         * Format string that TCalendar.getSpeakingString fills with the speaking date and then the
         * formatted time.
         */
        public final static String DT_FORMAT = ResourcesFacade.getString(R.string.dateTime);


    }


    interface Recurrence{
        String[] PAGES =  ResourcesFacade.getStringArray(R.array.recurrence_pages);
        String NOT_SET = ResourcesFacade.getString(R.string.recurrence_not_set);
        String[] HOURLY_FACTOR_ARRAY = ResourcesFacade.getStringArray(R.array.rec_day_hoursFoldTitles);

        // daily
        String[] DAILY_FACTOR_ITEMS = ResourcesFacade.getStringArray(R.array.day_factor_item);
        String[] DAILY_FACTOR_VALUES = ResourcesFacade.getStringArray(R.array.day_factor_value);

        // weekly
        String[] WEEKLY_FACTOR_ITEMS = ResourcesFacade.getStringArray(R.array.week_factor_item);
        String[] WEEKLY_FACTOR_VALUES = ResourcesFacade.getStringArray(R.array.week_factor_value);
        String[] NUM_WEEKS_ARRAY = ResourcesFacade.getStringArray(R.array.rec_numWeek);

        // monthly
        String[] MONTHLY_FACTOR_ITEMS = ResourcesFacade.getStringArray(R.array.month_factor_item);
        String[] MONTHLY_FACTOR_VALUES = ResourcesFacade.getStringArray(R.array.month_factor_value);

        // yearly
        String[] YEARLY_FACTOR_ITEMS = ResourcesFacade.getStringArray(R.array.year_factor_item);
        String[] YEARLY_FACTOR_VALUES = ResourcesFacade.getStringArray(R.array.year_factor_value);


    }


}
