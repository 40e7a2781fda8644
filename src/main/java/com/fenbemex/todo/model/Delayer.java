package com.fenbemex.todo.model;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.DBField;
import com.fenbemex.todo.database.SQLTable;
import com.fenbemex.todo.model.task_fields.TaskTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Помощник выбора даты напоминаний (отсрочки задач) */
public class Delayer implements Serializable {
    private TCalendar mStartTime;
    private ArrayList<TaskTime> mTargetTimes;

    //структура БД
    private final static  String TABLE = "DELAYER_STAT",
            BUT_NO     = "BUTTON_NUMBER",
            START      = "START_DATE",
            TARGET     = "TARGET_DATE";

    private static final SQLTable sSQLTable = new SQLTable(TABLE,
            new SQLTable.Column(BUT_NO, SQLTable.ColumnType.INTEGER, false),
            new SQLTable.Column(START, SQLTable.ColumnType.INTEGER, false),
            new SQLTable.Column(TARGET, SQLTable.ColumnType.INTEGER, false)
    );


    public Delayer() {
        mStartTime = TCalendar.now();
        initTargetTimes();
    }

    /** заполняет набор предложений для отсрочки событий */
    private void initTargetTimes() {
        // Eight options are added below; list order is the button number stored in onSelected.
        mTargetTimes = new ArrayList<>(8);

        // построение кнопок во времени

        TCalendar t = mStartTime;
        //сейчас
        int addMin = 30;
        // The first work-time options chain, each counting from the previous result, e.g. start
        // 10:10 with hours 9:00–18:00 gives 10:40, 11:10, then 12:10 rounded to 30 minutes.
        t = addValue(t,addMin, 0, true);

        //через полчаса
        addMin = 30;
        t = addValue(t,addMin, 0, true);

        //через час с полчаса
        addMin = 60;
        t = addValue(t,addMin, addMin / 2, true);

        //через два с полтора часа
        addMin = 120;
        t = addValue(t,addMin, addMin / 2,true);

        //завтра
        t = mStartTime;
        // Day options restart from the start date; addValue resets them to 00:00, so +1440 gives
        // tomorrow 00:00, moved to the start of work when work time is on.
        addMin = 1440;

        t = addValue(t,addMin, 0, false);

        //послезавтра
        t = addValue(t,addMin, 0, false);

        //через два дня после послезавтра
        addMin = 2880;
        // Result discarded: the week option below counts from the start again.
        addValue(t,addMin, 0, false);

        //неделю
        addMin = 10080;
        t = mStartTime;
        addValue(t,addMin, 0, false);
    }

    public List<TaskTime> getTargetTimes() {
        // Shallow copy: callers can't change the offered list, but they share the TaskTime
        // objects.
        return (List<TaskTime>)mTargetTimes.clone();
    }


    public TCalendar getStartTime() {
        return mStartTime;
    }

    /** добавляет новый вариант для отсрочки
     *
     * @param startCalendar начальное время, от него будет отсчитываться новое
     * @param timeMinutes отсрочка в минутах
     * @param roundMinutes округление результирующего времени
     * @param isAddWorkTime учитывать рабочее время
     *
     * @return результирующее время
     */
     private TCalendar addValue(TCalendar startCalendar, int timeMinutes, int roundMinutes, boolean isAddWorkTime) {
        TCalendar c = startCalendar.clone();
        // A midnight base makes day steps whole days whatever the current time.
        if (!isAddWorkTime) //в этих случаях начальное время не проверяется
            c.setTimePart(0,0);


        c.add(Calendar.MINUTE, timeMinutes);
        c = Settings.getWorkTime().getNearestWorkDate(c);
        if (roundMinutes > 0)
            c.roundTo(roundMinutes);

        mTargetTimes.add(new TaskTime(c, isAddWorkTime));
        return c;
    }

    public void onSelected(TaskTime taskTime) {
        // -1 when taskTime is not an offered option; it is still stored.
        int buttonNumber = mTargetTimes.indexOf(taskTime);

        DBField.put(BUT_NO, buttonNumber, sSQLTable.getCV());
        DBField.put(START, mStartTime, sSQLTable.getCV());
        DBField.put(TARGET, taskTime.getCalendar(), sSQLTable.getCV());

        sSQLTable.insert();
    }
}
