/*
 * Computes weekly repeats over a set of checked weekdays stored as seven DayOfWeek entries in a
 * DBArray. getNextEvent finds the nearest checked day after the start time through getDaysToNext,
 * adds whole weeks for the factor and applies the set time; the same scan also tells
 * setDefaultWeekDay whether any day is checked. Changes reach storage through update, which here
 * also updates the day array.
 */
package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBArray;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

/* Еженедельный повтор   */
public class Week extends AbstractSegment {
    private WeeklyFactor mWeeklyFactor = WeeklyFactor.EVERY_WEEK;
    private DBArray mWeekDayArray; //массив флагов каждого дня


    @SuppressWarnings("unused")
    private Week(){
        this(null);
    }

    Week(TaskTime createTime) {
        super(createTime);

        // Entries follow TCalendar ordinal order, so getOrdinalOfDayOfWeek maps a Calendar weekday
        // to its index in this array.
        DayOfWeek[] weekDaysArray = new DayOfWeek[TCalendar.DAYS_IN_WEEK];
        for(int i = 0; i< TCalendar.DAYS_IN_WEEK; ++i) {
            int day = TCalendar.getDayOfWeekByOrdinal(i);
            String dayName = getShortWeekDayName(day);
            weekDaysArray[i] = new DayOfWeek(dayName);
        }

        mWeekDayArray = new DBArray();
        mWeekDayArray.setArray(weekDaysArray);
    }

    /* расчитывает и подставляет результат */
    @Override
    public TCalendar getNextEvent() {
        TCalendar startDate = getStartTime();
        int nextDayOfWeekShift = getDaysToNext(startDate.get(Calendar.DAY_OF_WEEK));
        // No checked day means no next event, and null is returned.
        if(nextDayOfWeekShift == 0)
            return null;
        // Example: the next checked day two days ahead with SECOND_WEEK (factor 1) gives 2 + 7 = 9
        // days.
        startDate.add(Calendar.DAY_OF_MONTH, nextDayOfWeekShift + mWeeklyFactor.getFactor()* TCalendar.DAYS_IN_WEEK);
        setTimePart(startDate);

        return startDate;
    }

    public DayOfWeek[] getWeekDays(){
        return (DayOfWeek[]) mWeekDayArray.getArray();
    }

    public WeeklyFactor getWeeklyFactor() {
        return mWeeklyFactor;
    }

    public void setWeeklyFactor(WeeklyFactor weeklyFactor) {
        mWeeklyFactor = weeklyFactor;
        update();
    }

    @Override
    public void update() {
        super.update();
        mWeekDayArray.update();
    }

    /* Если ни одного повторяемого дня не выбрано, установим текущий день */
    public void setDefaultWeekDay() {
        // getDaysToNext scans all seven days whatever the start, so it returns 0 only when none is
        // checked; Sunday is just a start point.
        if(getDaysToNext(Calendar.SUNDAY) == 0) { //только если ничего еще не выбрано
            int currDay = getStartTime().get(Calendar.DAY_OF_WEEK);
            getWeekDays()[TCalendar.getOrdinalOfDayOfWeek(currDay)].setChecked(true);
        }
    }

    @Override
    public String getShortValue() {
        if(mWeeklyFactor == WeeklyFactor.EVERY_WEEK) {
            StringBuilder shortResult = new StringBuilder();
            for (DayOfWeek day : getWeekDays()) {
                if (day.checked)
                    shortResult.append(TextUtils.capitalize(day.title)).append(", ");
            }
            // Drops the trailing comma and space; with no checked day the result is null.
            return shortResult.length() > 0 ? shortResult.substring(0, shortResult.length() - 2) : null;
        }
        else //повторяется не каждую неделю
            return  ResourceConstants.Recurrence.WEEKLY_FACTOR_VALUES[mWeeklyFactor.ordinal()];
    }

    /* вычиляет расстояние в днях до ближайшего следующего дня, заданного в виде номера дня недели
    *  возвращает смещение в диапазоне 1...DAYS_IN_WEEK, или 0 если выбранных данй нет
    * */
    private int getDaysToNext(int day){
        // The scan begins the day after the given one, so with only that same weekday checked it
        // wraps round and returns 7, a week later. Example: start Wednesday with Friday checked
        // gives 2.
        int dayOrdinal = TCalendar.getOrdinalOfDayOfWeek(day);
        for(int i = 0; i < TCalendar.DAYS_IN_WEEK; ++i){
            if(getWeekDays()[(dayOrdinal + 1) % TCalendar.DAYS_IN_WEEK].checked)
                return i + 1;
            ++dayOrdinal;
        }
        return 0; //не найдено
    }

    static String getShortWeekDayName(int dayOfWeek){
        String dayName = DateFormatWrapper.getDayOfWeekName(dayOfWeek, true);
        // Keeps the first two characters of the short locale name as the title.
        return dayName.substring(0,2);
    }


    public enum WeeklyFactor {
        EVERY_WEEK,
        SECOND_WEEK,
        THIRD_WEEK,
        FOURTH_WEEK;

        /**
         * The factor is the ordinal, so constants must stay in order: EVERY_WEEK adds no extra
         * weeks, FOURTH_WEEK adds three.
         */
        public int getFactor() {
            return ordinal();
        }

        @Override
        public String toString() {
            return ResourceConstants.Recurrence.WEEKLY_FACTOR_ITEMS[ordinal()];
        }
    }

    public static class DayOfWeek extends DBObject{
        String title;
        Boolean checked = false;

        DayOfWeek(){

        }

        DayOfWeek(String t){
            title = t;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            update();
        }

        public String getTitle() {
            return title;
        }
    }

}
