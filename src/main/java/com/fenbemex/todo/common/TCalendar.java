package com.fenbemex.todo.common;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * GregorianCalendar wrapper
 *
 */

public class TCalendar extends GregorianCalendar {

    /**  number of months in one year */
    public final static int MONTHS_IN_YEAR = 12;
    /** max day of month */
    public final static int MAX_MONTH_DAY = 31;
    /** min day of month */
    public final static int FIRST_MONTH_DAY = 1;
    /** list of week days */
    private static final int[] WEEK_DAYS = {SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};
    /** days in week */
    public final static int DAYS_IN_WEEK = WEEK_DAYS.length;

    public TCalendar(){}
    public TCalendar(int year, int month, int day){
        super(year, month, day);
    }
    public TCalendar(int year, int month, int day, int hourOfDay, int minutes){
        super(year, month, day, hourOfDay, minutes);
    }
    /**
     * The superclass constructor first sets the current time, which is then overwritten here.
     */
    public TCalendar(long timeInMillis){
        setTimeInMillis(timeInMillis);
    }
    public static TCalendar now(){
        return new TCalendar();
    }

    /**
     * get the day of week of 1st day of month
     * @return day of week from Calendar
     */
    public int getFirstDayOfWeekInMonth(){
        // Works on a clone so this calendar's day is not moved.
        TCalendar cal = clone();

        cal.set(DAY_OF_MONTH, FIRST_MONTH_DAY);
        return cal.get(DAY_OF_WEEK);
    }

    /**
     * get the day of week of last day of month
     * @return day of week from Calendar
     */
    public int getLastDayOfWeekInMonth(){
        TCalendar cal = clone();

        // The actual maximum is 28 to 31 depending on month and year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * set the time part of calendar
     *
     * @param hour hours
     * @param minute minutes
     * @return this for chain
     */
    public TCalendar setTimePart(int hour, int minute){
        set(Calendar.HOUR_OF_DAY, hour);
        set(MINUTE, minute);
        // Seconds and milliseconds keep their old values. Use clipTo(MINUTE) to clear them.
        return this;
    }

    /**
     * set the date part of calendar
     * @param year
     * @param month the same as in Calendar
     * @param day
     */
    public void setDatePart(int year, int month, int day){
        set(Calendar.YEAR, year);
        set(Calendar.MONTH, month);
        set(Calendar.DAY_OF_MONTH, day);
    }

    @Override
    public String toString(){
        return DateFormatWrapper.getDateTimeString(this);
    }

    /**
     *
     * @return выраженное в строку значение даты
     */
    public String getFormattedDate(){
        return DateFormatWrapper.getDateString(this);
    }

    /**
     *
     * @return выраженное в строку значение времени
     */
    public String getFormattedTime(){
        return DateFormatWrapper.getTimeString(this);
    }
    /** что-то типа этого: Сегодня |Вчера | Завтра | [12.03.2006]
     */
    public String getSpeakingDate(){
        return DateFormatWrapper.getSpeakingDate(this);
    }
    /** что-то типа этого: Сегодня, 12:00
     */
    public String getSpeakingString(){
        return String.format(ResourceConstants.Time.DT_FORMAT,
                getSpeakingDate(), DateFormatWrapper.getTimeString(this));
    }


    /** первый ли день недели понедельник или воскресенье?
     */
    public static boolean isFirstDaySunday() {
        // Follows the default locale, so results can change when the locale changes.
        return (new TCalendar().getFirstDayOfWeek() == Calendar.SUNDAY);
    }

    /** получить день недели в соответствии с номером, согласно настройке дат недели
     *
     * @param index [0..DAYS_IN_WEEK)
     * @return день недели в виде Calendar.MONDAY...
     */
    public static int getDayOfWeekByOrdinal(int index) {
        // Ordinal 0 is the locale's first weekday. When Sunday is not first, the array is read
        // shifted by one: index 0 gives MONDAY and index 6 wraps to SUNDAY.
        if(index < 0 || index >= DAYS_IN_WEEK)
            throw new AssertionError("Illegal index of the day of week: " + index);
        else if (isFirstDaySunday())
            return WEEK_DAYS[index];
        else
            return WEEK_DAYS[(index + 1) % DAYS_IN_WEEK];
    }

    /** получить номер дня недели в соответствии с настройками дней недели
     *
     * @param dayOfWeek день недели в виде Calendar.MONDAY...
     * @return  номер дня недели [0..DAYS_IN_WEEK)
     */
    public static int getOrdinalOfDayOfWeek(int dayOfWeek) {
        int pos = 0;
        // получили номер в массиве (понедельник стоит в нём в 1-й позиции)
        while(pos < DAYS_IN_WEEK && WEEK_DAYS[pos] != dayOfWeek)
            ++pos;

        // As in getDayOfWeekByOrdinal, any first day but SUNDAY shifts the result. SUNDAY at pos 0
        // becomes (7 - 1) % 7 = 6, and MONDAY at pos 1 becomes 0.
        if(pos == DAYS_IN_WEEK)
            throw new AssertionError("Illegal the day of week: " + dayOfWeek);
        else if(!isFirstDaySunday())
            pos = (DAYS_IN_WEEK + (pos-1)) % DAYS_IN_WEEK;

        return pos;
    }

    /** get number of units from this time to date
     *
     * @param unitNo class constant like Calendar.DAY_OF_MONTH, Calendar.HOUR ...
     * @return full units
     */
    public int intervalFrom(int unitNo, TCalendar date){

		// Result is this minus date. It is positive when this is later.
		switch(unitNo){
		case Calendar.DAY_OF_MONTH: {
            // The earlier date is cloned and walked forward year by year, and the later one is
            // only read. The sign restores the direction.
            int sign = (compareTo(date) < 0) ? -1 : 1;
            TCalendar indate = (sign == 1) ? date.clone() : clone();
            TCalendar outdate = (sign == -1) ? date : this;

            int numDays = 0;
            // Taken before the walk, because adding a year to 29 February clamps it to the 28th.
            int inDayOfYear = indate.get(Calendar.DAY_OF_YEAR);

            while(indate.get(Calendar.YEAR) < outdate.get(Calendar.YEAR)){
                numDays += indate.getActualMaximum(Calendar.DAY_OF_YEAR);
                indate.add(Calendar.YEAR, 1);
            }
            // Counts calendar days only, ignoring the time of day. 28 Feb 23:50 to 1 Mar 00:10 of
            // the same year gives 1.
            numDays += outdate.get(Calendar.DAY_OF_YEAR) - inDayOfYear;

            return numDays * sign;
        }

        // Day of month is ignored. this = 1 Feb and date = 31 Jan give 1.
        case Calendar.MONTH: {
            int numYears = get(Calendar.YEAR) - date.get(Calendar.YEAR);
            return numYears*MONTHS_IN_YEAR + (get(Calendar.MONTH) - date.get(Calendar.MONTH));
        }

        case Calendar.YEAR:
            return (get(Calendar.YEAR) - date.get(Calendar.YEAR));

        case Calendar.HOUR:
        case Calendar.HOUR_OF_DAY: {
            // Integer division truncates toward zero, so 90 minutes gives 1 hour and -90 minutes
            // gives -1.
            long mill = getTimeInMillis() - date.getTimeInMillis();
            mill /= 1000;   // to second
            return (int) mill / 3600;
        }

        case Calendar.MINUTE: {

            long mill=getTimeInMillis() - date.getTimeInMillis();
            mill /= 1000;   // to second
            return (int) mill / 60;
        }

        case Calendar.SECOND: {

            long mill=getTimeInMillis() - date.getTimeInMillis();
            mill /= 1000;   // to second
            return (int) mill ;
        }
        default:
            throw new AssertionError("undefined field");
		}
	}

    /** обрезать календарь до установленного значения (убрать более мелкие поля)
     *
     * @param unitNo поле
     * @return this
     */
    @SuppressFBWarnings(value="SF_SWITCH_FALLTHROUGH", justification="it is not need here because of need of 'switch' here")
    public TCalendar clipTo(int unitNo){

		// Only smaller fields are cleared. HOUR keeps the hour but zeroes minutes and seconds.
		// MONTH, YEAR and other fields throw.
		switch(unitNo){
		case Calendar.HOUR:
        case Calendar.HOUR_OF_DAY:
			set(Calendar.MINUTE, 0);
            set(Calendar.SECOND, 0);
			break;
        case Calendar.MINUTE:
            set(Calendar.SECOND, 0);
            break;
		// Falls through into SECOND's break on purpose, so milliseconds are still cleared below.
		case Calendar.DAY_OF_MONTH:
			set(Calendar.HOUR_OF_DAY, 0);
			set(Calendar.MINUTE, 0);
			set(Calendar.SECOND, 0);
        case Calendar.SECOND:
            break;
		default:
			throw new AssertionError("unsupported field");
		}

		set(Calendar.MILLISECOND, 0);

		return this;
	}

    /** round calendar to smallest part
     *
     * @param minuteFactor length of the smallest part in minutes
     * @return this calendar rounded
     */
    public TCalendar roundTo(int minuteFactor){
        // The raw zone offset is added so the grid lines up with local clock time rather than UTC.
        // With factor 15, 10:07 rounds to 10:00 and 10:08 rounds to 10:15.
        double value = (getTimeInMillis() + getTimeZone().getRawOffset()) / (1000*60*(double)minuteFactor);
        long millis = Math.round(value);
        millis *= (1000L*60*minuteFactor);
        millis -= getTimeZone().getRawOffset();
        setTimeInMillis(millis);

        return this;
    }

    /**
     * Covariant return saves callers the cast.
     */
    @Override
    public TCalendar clone() {
        return (TCalendar)super.clone();
    }

}
