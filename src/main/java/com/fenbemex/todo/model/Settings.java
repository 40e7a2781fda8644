package com.fenbemex.todo.model;

import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;

import java.util.Calendar;

/** Настройки приложения */
public class Settings {
    private static final PersistentValues PV = PersistentValues.getFile("Settings");
    /**
     * Must stay after PV: the nested settings' field initializers read PV during this constructor.
     */
    private static Settings sSettings = new Settings();
    private WorkTime mWorkTime;
    private NotificationSettings mNotificationSettings;
    private Etc mEtc;


    private Settings() {
        mWorkTime = new WorkTime();
        mNotificationSettings = new NotificationSettings();
        mEtc = new Etc();
    }

    /** рабочие часы */
    public static WorkTime getWorkTime() {
        return sSettings.mWorkTime;
    }

    /** настройки оповещений */
    public static NotificationSettings getNotificationSettings() {
        return sSettings.mNotificationSettings;
    }

    /** прочие настройки */
    public static Etc getEtc() {
        return sSettings.mEtc;
    }

    /** рабочее время */
    public static class WorkTime {
        /**
         * In minutes: a work day lasts 4 to 24 hours.
         */
        static final int
                MINIMAL_DURATION = 240,
                MAXIMAL_DURATION = 1440;

        public PersistentValues.PVBoolean isOn = PV.getBoolean("WorkTime_IsOn", true);
        private PersistentValues.PVInt mStartWork = PV.getInt("StartWork", new Time(9,0).toInteger());
        private PersistentValues.PVInt mEndWork = PV.getInt("EndWork", new Time(18,0).toInteger());
        /** учитывать только рабочие дни (пн - пт) */
        public PersistentValues.PVBoolean onlyWorkDays = PV.getBoolean("onlyWorkDays", false);

        /** @return время начала рабочего дня */
        public Time getStartWork() {
            return new Time(mStartWork.get());
        }

        /** @return Время конца рабочего дня */
        public Time getEndWork() {
            return new Time(mEndWork.get());
        }

        /** Устанавливает новое начало рабочего дня
         *
         * @param time новое время
         * */
        public void setBeginningWork(Time time) {
            // Rejected silently when the day would be too short or too long, e.g. end 18:00 with
            // start 15:00 gives 180 minutes.
            if (checkDuration(time, getEndWork()))
                mStartWork.set(time.toInteger());
        }

        /** Устанавливает новый конец рабочего дня
         *
         * @param time новое время
         * */
        public void setEndWork(Time time) {
            if (checkDuration(getStartWork(), time))
                mEndWork.set(time.toInteger());
        }

        /** проверяет длительность рабочего дня
         *
         * @param begin начало рабочего дня
         * @param end конец рабочего дня
         *
         * @return true если длительность в пределах от MINIMAL_DURATION до MAXIMAL_DURATION
         * */
        private static boolean checkDuration(Time begin, Time end) {
            // End before begin gives a negative duration, so a work day cannot cross midnight.
            int duration = end.inMinutes() - begin.inMinutes();
            return duration >= MINIMAL_DURATION && duration <= MAXIMAL_DURATION;
        }

        /** вернет ближайший рабочий момент
         *
         * @param startTime исходный момент
         */
        public TCalendar getNearestWorkDate(TCalendar startTime) {
            // Returns the argument itself, not a copy.
            if (!isOn.get())
                return startTime;

            TCalendar ret = startTime.clone();
            // Saturday and Sunday move to Monday at the start of work.
            if (onlyWorkDays.get()) {
                // пропускаем выходные
                int today = startTime.get(Calendar.DAY_OF_WEEK);
                if (today == Calendar.SATURDAY) {
                    ret.add(Calendar.DAY_OF_MONTH, 2);
                    setBeginningWork(ret);
                } else if (today == Calendar.SUNDAY) {
                    ret.add(Calendar.DAY_OF_MONTH, 1);
                    setBeginningWork(ret);
                }
            }

            // Before hours moves to the same day's start; after hours moves to the next day's
            // start, e.g. Friday 19:00 becomes Monday 9:00 with workdays only.
            if (getStartWork().compareTo(ret) > 0) {
                // рабочий день еще не начался
                setBeginningWork(ret);
            } else if (getEndWork().compareTo(ret) < 0) {
                // рабочий день уже закончился - переносим на следующий
                if (onlyWorkDays.get() && startTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                    ret.add(Calendar.DAY_OF_MONTH, 3);
                else
                    ret.add(Calendar.DAY_OF_MONTH, 1);

                setBeginningWork(ret);
            }

            return ret;
        }

        /**
         * Unlike the public setBeginningWork(Time), this moves the given moment to the start of
         * work and changes no setting; precision is clipped to minutes.
         */
        private void setBeginningWork(TCalendar dateTime) {
            dateTime.setTimePart(getStartWork().getHour(), getStartWork().getMinute());
            dateTime.clipTo(Calendar.MINUTE);
        }
    }

    /**
     * настройки оповещений
     */
    public static class NotificationSettings {
        /**
         * All notification options default to on.
         */
        public PersistentValues.PVBoolean isOn = PV.getBoolean("Notifies_IsOn", true),
                doSound     = PV.getBoolean("sound", true),
                doVibrate   = PV.getBoolean("vibrate", true),
                doLight     = PV.getBoolean("light", true);
    }

    /**
     * Иные настройки
     */
    public static class Etc {
        /**
         * признак автоматического удаления объектов и адаптеров нажималок
         */
        public PersistentValues.PVBoolean executorsAutoClear = PV.getBoolean("executorsAutoClear", true);
    }

}
