package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

/** Повтор через N дней или через N часов */
public class Day extends AbstractSegment {
    private HourlyFactor mHourlyFactor = HourlyFactor.EVERY_HOUR;
    private DailyFactor mDailyFactor = DailyFactor.EVERY_DAY;
    private Boolean isDaySelected = true; // false - повтор через часы
    private Boolean isOnlyWorkTime = false; // только в рабочее время (для часов)

    @SuppressWarnings("unused")
    private Day(){
        this(null);
    }

    Day(TaskTime createTime) {
        super(createTime);
    }

    /* расчитывает и подставляет результат */
    @Override
    public TCalendar getNextEvent() {
        TCalendar next = getStartTime();
        if(isDaySelected) {
            // Never today: EVERY_DAY gives tomorrow at the set time.
            next.add(Calendar.DAY_OF_MONTH, mDailyFactor.getFactor());
            setTimePart(next);
        } else {
            next.add(Calendar.HOUR_OF_DAY, mHourlyFactor.getFactor());
            if(isOnlyWorkTime)
                next = Settings.getWorkTime().getNearestWorkDate(next);
        }
        return next;
    }

    @Override
    public String getShortValue() {
        return isDaySelected ? ResourceConstants.Recurrence.DAILY_FACTOR_VALUES[mDailyFactor.ordinal()] : mHourlyFactor.toString();
    }

    public HourlyFactor getHourlyFactor() {
        return mHourlyFactor;
    }

    public void setHourlyFactor(HourlyFactor hourlyFactor) {
        mHourlyFactor = hourlyFactor;
        update();
    }

    public DailyFactor getDailyFactor() {
        return mDailyFactor;
    }

    public void setDailyFactor(DailyFactor dailyFactor) {
        mDailyFactor = dailyFactor;
        update();
    }

    public boolean isDaySelected() {
        return isDaySelected;
    }

    public void setDaySelected(boolean daySelected) {
        isDaySelected = daySelected;
        update();
    }

    public boolean isOnlyWorkTime() {
        return isOnlyWorkTime;
    }

    public void setOnlyWorkTime(boolean onlyWorkTime) {
        isOnlyWorkTime = onlyWorkTime;
        update();
    }

    /**
     * The factor is the number of hours to the next event. Order and number match rec_day_hoursFoldTitles.
     */
    public enum HourlyFactor {
        EVERY_HOUR(1),
        SECOND_HOUR(2),
        THIRD_HOUR(3),
        FOURTH_HOUR(4),
        SIXTH_HOUR(6),
        TWELFTH_HOUR(12);

        private int factor;

        HourlyFactor(int f) {
            factor = f;
        }

        public int getFactor() {
            return factor;
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.HOURLY_FACTOR_ARRAY[ordinal()];
        }
    }

    /**
     * The factor is the number of days to the next event. Order and number match day_factor_item and day_factor_value.
     */
    public enum DailyFactor {
        EVERY_DAY(1),
        SECOND_DAY(2),
        THIRD_DAY(3),
        FOURTH_DAY(4),
        FIFTH_DAY(5),
        SIXTH_DAY(6);

        private int factor;

        DailyFactor(int f) {
            factor = f;
        }

        public int getFactor() {
            return factor;
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.DAILY_FACTOR_ITEMS[ordinal()];
        }
    }
}
