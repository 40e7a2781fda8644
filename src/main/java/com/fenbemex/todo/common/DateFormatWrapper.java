package com.fenbemex.todo.common;

import com.fenbemex.todo.App;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every date and time text of the app, in the device's formats. A new formatter is made on each
 * call, since callers run on several threads. Nothing here logs, because TLog stamps its lines
 * through this class.
 */
public class DateFormatWrapper {

    /** a new time format of the device (12 or 24 hours), which the caller may change */
    public static DateFormat getTimeFormat() {
        return android.text.format.DateFormat.getTimeFormat(App.getAppContext());
    }

    /** "" for no time: a task's timer time may be null */
    public static String getTimeString(TCalendar calendar) {
        return calendar == null ? "" : getTimeFormat().format(calendar.getTime());
    }

    public static String getDateString(TCalendar calendar) {
        return android.text.format.DateFormat.getDateFormat(App.getAppContext()).format(calendar.getTime());
    }

    public static String getDateTimeString(TCalendar calendar) {
        return getDateString(calendar) + " " + getTimeString(calendar);
    }

    /** today, yesterday or tomorrow in words, else the date */
    public static String getSpeakingDate(TCalendar calendar) {
        switch (calendar.intervalFrom(Calendar.DAY_OF_MONTH, TCalendar.now())) {
            case 0:
                return ResourceConstants.Time.TODAY;
            case -1:
                return ResourceConstants.Time.YESTERDAY;
            case 1:
                return ResourceConstants.Time.TOMORROW;
            default:
                return getDateString(calendar);
        }
    }

    /** machine text (log stamps, file names), so the locale is fixed */
    public static String getFormattedDate(String pattern, TCalendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** @param dayOfWeek Calendar.SUNDAY ... Calendar.SATURDAY */
    public static String getDayOfWeekName(int dayOfWeek, boolean isShort) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        return (isShort ? symbols.getShortWeekdays() : symbols.getWeekdays())[dayOfWeek];
    }

    /**
     * The short name stands next to a day number; the full one stands alone, in the nominative
     * case where the language has one.
     */
    public static String getMonthName(int month, boolean isShort) {
        if (isShort)
            return DateFormatSymbols.getInstance().getShortMonths()[month];
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), month, TCalendar.FIRST_MONTH_DAY);
        return new SimpleDateFormat("LLLL", Locale.getDefault()).format(calendar.getTime());
    }

    /** @return the place of the day, month or year field in the device's date format */
    public static int getFieldPosition(int calendarField) {
        char c = calendarField == Calendar.DAY_OF_MONTH ? 'd' : calendarField == Calendar.MONTH ? 'M' : 'y';
        return new String(android.text.format.DateFormat.getDateFormatOrder(App.getAppContext())).indexOf(c);
    }
}
