package com.fenbemex.todo.model.task_fields.recurrence;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.util.Calendar;

/* абстрактные данные Повтора для одного сегмента (день/неделя/месяц/год) */
public abstract class AbstractSegment extends DBObject{
    private TaskTime mStartTime;
    /**
     * Defaults to the current hour at construction with minute 0. It takes effect only once
     * isTimeSet is true.
     */
    private Time mTime = new Time(TCalendar.now().get(Calendar.HOUR_OF_DAY), 0);
    private Boolean isTimeSet = false;

    AbstractSegment(TaskTime createTime){
        mStartTime = createTime;
    }
    /* расчитывает и подставляет результат  */
    abstract TCalendar getNextEvent();
    /* возвращает краткое описание сегмента для вывода на строку повторения */
    public abstract String getShortValue();
    /* подставляет установленное время */
    void setTimePart(TCalendar calendar){
        // Without a set time, the calendar keeps the time part it already carries from the start
        // time.
        if(isTimeSet) calendar.setTimePart(mTime.getHour(), mTime.getMinute());
    }
    /* возвращает время, от которого расчитывается следующее */
    TCalendar getStartTime(){
        // Callers shift the returned calendar in place. With no start date, counting begins at the
        // current moment.
        return mStartTime.isDateSet() ? mStartTime.getCalendar().clone() : TCalendar.now();
    }

    public Time getTime() {
        return mTime;
    }

    public Boolean isTimeSet() {
        return isTimeSet;
    }

    public void setTimeFlag(Boolean timeSet) {
        isTimeSet = timeSet;
        update();
    }

    public void setTime(Time time) {
        mTime = time;
        // Passing null also clears the flag.
        isTimeSet = time != null;
        update();
    }

}
