/*
 * Computes monthly repeats: getNextEvent moves the segment's start time forward by the chosen
 * number of months and hands it to the inherited calculateDate, which picks the day by date or by
 * weekday and calls shiftDate to step one more month when the result is not after the start time.
 */
package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

/* Ежемесячный повтор  */
public class Month extends BaseMonthYear {
    private MonthlyFactor mMonthFactor = MonthlyFactor.EVERY_MONTH; //индекс в массиве веберейка

    @SuppressWarnings("unused")
    private Month(){
        this(null);
    }

    Month(TaskTime createTime) {
        super(createTime);
    }

    /* расчитывает и подставляет результат */
    @Override
    public TCalendar getNextEvent() {
        // With EVERY_MONTH the factor is 0, so a start on the 20th with day 10 first gives the
        // 10th of the same month, which calculateDate then pushes to the 10th of the next month.
        TCalendar newStartDate = getStartTime();
        newStartDate.add(Calendar.MONTH, mMonthFactor.getFactor());
        return calculateDate(newStartDate);
    }


    @Override
    void shiftDate(TCalendar startEvent) {
        startEvent.add(Calendar.MONTH, 1);
    }

    public MonthlyFactor getMonthFactor() {
        return mMonthFactor;
    }

    public void setMonthFactor(MonthlyFactor monthFactor) {
        mMonthFactor = monthFactor;
        update();
    }

    @Override
    public String getShortValue() {
        return ResourceConstants.Recurrence.MONTHLY_FACTOR_VALUES[mMonthFactor.ordinal()];
    }


    public enum MonthlyFactor {
        EVERY_MONTH(0),
        SECOND_MONTH(2),
        THIRD_MONTH(3),
        FOURTH_MONTH(4),
        SIXTH_MONTH(6),
        NINTH_DAY(9);

        private int factor;

        MonthlyFactor(int f) {
            factor = f;
        }

        public int getFactor() {
            return factor;
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.MONTHLY_FACTOR_ITEMS[ordinal()];
        }
    }

}
