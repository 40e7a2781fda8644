package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.KeyString;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

/* базовый класс для сегмента в виде повтора по дате или по дню недели: для месяца и года */
public abstract class BaseMonthYear extends AbstractSegment {
    private Boolean isDayOfMonthSelected = true; //true когда повтор по числу
    private Integer mDayOfMonth; //число месяца (1-31)
    /**
     * Defaults to the first entry of the week-day list.
     */
    private Integer mWeekDay = getWeekDaysArray()[0].getKey(); //день недели из  TCalendar.getDayOfWeekByOrdinal
    private WeekNumber mWeekNum = WeekNumber.FIRST_WEEK; //1... - если выбран режим повтора по дню недели

    BaseMonthYear(TaskTime createTime) {
        super(createTime);
    }

    /* подставляет дату в setDate и возвращает её */
    TCalendar calculateDate(TCalendar startPoint){
        TCalendar setDate = startPoint.clone();
        if(isDayOfMonthSelected){//расчитывается по дню месяца
            int setDay = getDayOfMonth();
            // Clamps the day to the month's length, so day 31 in a 30-day month gives the 30th.
            setDate.set(Calendar.DAY_OF_MONTH, (startPoint.getActualMaximum(Calendar.DAY_OF_MONTH)< setDay ? startPoint.getActualMaximum(Calendar.DAY_OF_MONTH) : setDay));
            // Uses <= 0 so a date equal to the start time is pushed forward too. The comparison
            // happens before the chosen time is applied.
            if(setDate.compareTo(getStartTime()) <= 0) {
                shiftDate(setDate);//вывод получился в прошлом
                // The day is clamped again for the new month, so day 31 after a 30-day month is
                // the 31st again.
                setDate.set(Calendar.DAY_OF_MONTH, Math.min(setDate.getActualMaximum(Calendar.DAY_OF_MONTH), setDay));
            }
        }
        else {//расчитывается по дню недели
            setDate.set(Calendar.DAY_OF_MONTH, calculateDayOfMonth(startPoint));
            if(setDate.compareTo(getStartTime()) <= 0) {
                shiftDate(setDate);//вывод получился в прошлом
                // After the shift the weekday falls on a different date, so the day is recomputed
                // for the new month.
                setDate.set(Calendar.DAY_OF_MONTH, calculateDayOfMonth(setDate));
            }
        }
        setTimePart(setDate);
        return setDate;
    }

    /* Вычисляет день месяца для даты calcDate */
    private int calculateDayOfMonth(TCalendar calcDate){
        int resultDayOfMonth, currDayOfWeek;

        // Weekdays use Calendar numbering. Example: the 1st is a Wednesday (4), the target is
        // Monday (2), SECOND_WEEK gives 1 + 7 + (2 - 4 + 7) % 7 = 13. FOURTH_WEEK tops out at 28,
        // so it always fits in the month.
        if(mWeekNum != WeekNumber.LAST_WEEK) {
            currDayOfWeek = calcDate.getFirstDayOfWeekInMonth();
            int weekOffset = 1 + mWeekNum.getFactor() * TCalendar.DAYS_IN_WEEK;
            resultDayOfMonth = weekOffset + (mWeekDay - currDayOfWeek + TCalendar.DAYS_IN_WEEK) % TCalendar.DAYS_IN_WEEK;
        } else {
            // Example: a 30-day month ending on Friday (6), target Monday (2): 30 - (6 - 2 + 7) %
            // 7 = 26.
            currDayOfWeek = calcDate.getLastDayOfWeekInMonth();
            resultDayOfMonth = calcDate.getActualMaximum(Calendar.DAY_OF_MONTH) -
                    ((currDayOfWeek - mWeekDay + TCalendar.DAYS_IN_WEEK) % TCalendar.DAYS_IN_WEEK);
        }
        return resultDayOfMonth;
    }

    /* Вычисление следующего дня месяца, отличного от startEvent */
    abstract void shiftDate(TCalendar startEvent);

    /* остальной код одинаков для месяца и года*/

    public static KeyString[] getWeekDaysArray(){
        KeyString[] weekDays = new KeyString[TCalendar.DAYS_IN_WEEK];
        for(int i = 0; i< TCalendar.DAYS_IN_WEEK; ++i) {
            int day = TCalendar.getDayOfWeekByOrdinal(i);
            String dayName = DateFormatWrapper.getDayOfWeekName(day, false);
            weekDays[i] = new KeyString(day, dayName);
        }
        return weekDays;
    }

    public enum WeekNumber{
        FIRST_WEEK(0),
        SECOND_WEEK(1),
        THIRD_WEEK(2),
        FORTH_WEEK(3),
        LAST_WEEK(-1);

        private int factor;

        WeekNumber(int f){
            factor = f;
        }

        public int getFactor() {
            return factor;
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.NUM_WEEKS_ARRAY[ordinal()];
        }
    }

    public WeekNumber getWeekNum() {
        return mWeekNum;
    }

    public void setWeekNum(WeekNumber weekNum) {
        mWeekNum = weekNum;
        update();
    }

    public KeyString getWeekDay() {
        for(KeyString day: getWeekDaysArray())
            if(day.getKey().equals(mWeekDay)) return day;
        // mWeekDay must be one of the keys from getWeekDaysArray().
        throw new AssertionError("unexpected day of week");
    }

    public void setWeekDay(Integer weekDay) {
        mWeekDay = weekDay;
        update();
    }

    public boolean isDayOfMonthSelected() {
        return isDayOfMonthSelected;
    }

    public void setDayOfMonthSelected(boolean dayOfMonthSelected) {
        isDayOfMonthSelected = dayOfMonthSelected;
        update();
    }

    public Integer getDayOfMonth() {
        // Taken from the start time on first read and kept from then on, even if the start time
        // later changes.
        if(mDayOfMonth == null)
            mDayOfMonth = getStartTime().get(Calendar.DAY_OF_MONTH);
        return mDayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        mDayOfMonth = dayOfMonth;
        update();
    }
}
