/*
 * Computes yearly repeats on a chosen month: getNextEvent moves the start time to that month in
 * the next year the month occurs, adds the extra years from the factor and hands the date to the
 * inherited calculateDate, which picks the day and calls shiftDate to add one year when the result
 * is not after the start.
 */
package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.KeyString;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

public class Year extends BaseMonthYear {
    private YearlyFactor mYearFactor = YearlyFactor.EVERY_YEAR; //индекс в массиве веберейка
    private Integer mMonth = 0; //месяц в году (от 0 до 11)

    @SuppressWarnings("unused")
    private Year(){
        this(null);
    }

    Year(TaskTime createTime) {
        super(createTime);
    }

    /* расчитывает и подставляет результат */
    @Override
    public TCalendar getNextEvent() {
        TCalendar newStartDate = getStartTime();
        // Example: a start in March (2) with mMonth 0 moves to January of the next year, while
        // mMonth 5 stays in June of the same year. The start month itself also goes to the next
        // year.
        if(mMonth <= newStartDate.get(Calendar.MONTH))
            newStartDate.add(Calendar.YEAR, 1);
        newStartDate.set(Calendar.MONTH, mMonth);

        newStartDate.add(Calendar.YEAR, mYearFactor.getFactor());
        return calculateDate(newStartDate);
    }

    @Override
    void shiftDate(TCalendar startEvent) {
        startEvent.add(Calendar.YEAR, 1);
    }

    /**
     * Keys 0 to 11 match the Calendar month values stored in mMonth.
     */
    public static KeyString[] getMonthsInYearArray(){
        KeyString[] monthsInYear = new KeyString[TCalendar.MONTHS_IN_YEAR];
        for(int i=0; i< monthsInYear.length; ++i) {
            String monName = TextUtils.capitalize(DateFormatWrapper.getMonthName(i, false));
            monthsInYear[i] = new KeyString(i, monName);
        }
        return monthsInYear;
    }


    public Integer getMonth() {
        return mMonth;
    }

    public void setMonth(Integer month) {
        mMonth = month;
        update();
    }

    public YearlyFactor getYearFactor() {
        return mYearFactor;
    }

    @Override
    public String getShortValue() {
        return ResourceConstants.Recurrence.YEARLY_FACTOR_VALUES[mYearFactor.ordinal()];
    }

    public void setYearFactor(YearlyFactor yearFactor) {
        mYearFactor = yearFactor;
        update();
    }


    public enum YearlyFactor {
        /**
         * EVERY_YEAR adds no years beyond the base step in getNextEvent, and SECOND_YEAR adds one
         * more.
         */
        EVERY_YEAR(0),
        SECOND_YEAR(1),
        THIRD_YEAR(2),
        FOURTH_YEAR(3);

        private int factor;

        YearlyFactor(int f) {
            factor = f;
        }

        public int getFactor() {
            return factor;
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.YEARLY_FACTOR_ITEMS[ordinal()];
        }
    }

}
