package com.fenbemex.todo.common;

import android.app.AlarmManager;
import android.os.Looper;

import com.fenbemex.todo.model.Task;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The alarms that the app has set, as AlarmManager holds them, and their delivery as AlarmManager
 * makes it: the alarm's PendingIntent is sent and its broadcast reaches the app's receiver.
 */
public final class Alarms {
    /** the alarm set for the task's timer, or null */
    public static ScheduledAlarm of(Task task) {
        TCalendar time = task.getTimerTime();
        for (ScheduledAlarm alarm : shadowOf(manager()).getScheduledAlarms())
            if (time != null && alarm.triggerAtTime == time.getTimeInMillis())
                return alarm;
        return null;
    }

    public static void fire(ScheduledAlarm alarm) {
        shadowOf(manager()).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the time has come for every alarm set up to now */
    public static void fireDue() {
        for (ScheduledAlarm alarm : new ArrayList<>(shadowOf(manager()).getScheduledAlarms()))
            if (alarm.triggerAtTime <= System.currentTimeMillis())
                fire(alarm);
    }

    /** TimerFacade takes its AlarmManager once, from the context of the process's first test */
    private static AlarmManager manager() {
        try {
            Field field = TimerFacade.class.getDeclaredField("ALARM_MANAGER");
            field.setAccessible(true);
            return (AlarmManager) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
