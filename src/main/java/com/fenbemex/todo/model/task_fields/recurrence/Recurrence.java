/*
 * Holds one recurrence rule with a day, week, month and year segment that all share the same start
 * TaskTime, so marking the task performed moves the base date for every segment at once. The
 * selector picks which segment is active, and getNextEvent asks only that segment for the next
 * date.
 */
package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.model.task_fields.TaskTime;

/* базовые данные повтора
    Данные повтора хранятся для каждого сегмента (день/неделя/месяц/год).
    В повторе установлен один текущий сегмент (используется в работе)
    И для повтора задан стартовый TaskTime (объект в котором и задается и с которого начинается отчсет)
 */
public class Recurrence extends DBObject {
    private Day mDay;
    private Week mWeek;
    private Month mMonth;
    private Year mYear;
    private SegmentSelector mSegmentSelector = SegmentSelector.DEFAULT_PAGE;
    private Boolean isSet = false;
    private TaskTime mStartEvent = new TaskTime();//время, от которого расчитываем событие

    /**
     * Passing the shared mStartEvent to each segment is what links their getStartTime to
     * onTaskPerformed.
     */
    public Recurrence(){
        mDay = new Day(mStartEvent);
        mWeek = new Week(mStartEvent);
        mMonth = new Month(mStartEvent);
        mYear = new Year(mStartEvent);
    }

    public AbstractSegment getCurrentSegment(){
        return getSegment(mSegmentSelector);
    }

    public Day getDay() {
        return mDay;
    }

    public Week getWeek() {
        return mWeek;
    }

    public Month getMonth() {
        return mMonth;
    }

    public Year getYear() {
        return mYear;
    }

    private AbstractSegment getSegment(SegmentSelector selector){
        switch (selector){
            case DAY:
                return getDay();
            case WEEK:
                return getWeek();
            case MONTH:
                return getMonth();
            case YEAR:
                return getYear();
            default:
                return null;
        }
    }

    public boolean isSet() {
        return isSet;
    }

    public void set(boolean set) {
        isSet = set;
        update();
    }

    public boolean isStartTimeSet(){
        return mStartEvent.isDateSet();
    }

    /**
     * A performed task restarts counting from now; undoing it clears the date, so the segments
     * fall back to the current moment in getStartTime.
     */
    public void onTaskPerformed(boolean isPerformed){
        if(isPerformed)
            mStartEvent.setCalendar(TCalendar.now(), true);
        else mStartEvent.resetDate();
    }

    public SegmentSelector getSegmentSelector() {
        return mSegmentSelector;
    }

    public void setSegmentSelector(SegmentSelector segmentSelector) {
        mSegmentSelector = segmentSelector;
        update();
    }

    /**
     * The result carries a time only when the active segment has its own time set, or when the day
     * segment is active and its isDaySelected is false; otherwise the TaskTime is date-only.
     */
    public TaskTime getNextEvent(){
        TaskTime nextTime = new TaskTime();
        nextTime.setCalendar(getCurrentSegment().getNextEvent(),
                getCurrentSegment().isTimeSet() || (getCurrentSegment() == getDay() && ! getDay().isDaySelected()));
        return nextTime;
    }
}
