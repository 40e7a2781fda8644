package com.fenbemex.todo.common;

import android.os.Looper;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_fields.recurrence.Day;
import com.fenbemex.todo.model.task_fields.recurrence.Recurrence;
import com.fenbemex.todo.model.task_fields.recurrence.SegmentSelector;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** Alarms of tasks: a due alarm activates its task; a repeating task comes back at its next time. */
@RunWith(RobolectricTestRunner.class)
public class TimerFacadeTest {

    // jobs 33, 34: alarms fire with the app in front: TIMER, the snack "activated", then "2 tasks"
    @Test
    public void alarmActivatesTaskWithSnack() {
        MainActivity main = Launch.start();
        if (Snack.getSnack().getSnackBar() != null)     // the snack an earlier test left goes
            Snack.getSnack().getSnackBar().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Task task = newTask("Take pills");
        task.setTaskTime(new TaskTime(TCalendar.now(), true));
        ScheduledAlarm alarm = Alarms.of(task);
        assertNotNull(alarm);

        List<TaskEventsFacade.EventType> events = events(task, () -> Alarms.fire(alarm));
        assertTrue(events.contains(TaskEventsFacade.EventType.TIMER));
        assertTrue(task.isStateActive());
        assertEquals(main.getString(R.string.task_activated, "Take pills"), ListScreen.snack(main));

        newTask("Check mail").setTaskTime(new TaskTime(TCalendar.now(), true));
        Alarms.fireDue();
        assertEquals(main.getResources().getQuantityString(R.plurals.task_activated_plural, 2, 2), ListScreen.snack(main));
    }

    // job 33: an alarm delivered before its minute is ignored; a time already past gets no alarm
    @Test
    public void earlyOrPastAlarmDoesNotFire() {
        Launch.start();
        Task later = newTask("Water garden");
        TCalendar at = TCalendar.now();
        at.add(Calendar.MINUTE, 2);
        later.setTaskTime(new TaskTime(at, true));
        ScheduledAlarm alarm = Alarms.of(later);

        assertTrue(events(later, () -> Alarms.fire(alarm)).isEmpty());
        assertTrue(later.isStateDeferred());

        Task past = newTask("Return books");
        TCalendar before = TCalendar.now();
        before.add(Calendar.HOUR_OF_DAY, -1);
        past.setTaskTime(new TaskTime(before, true));
        assertNull(Alarms.of(past));
    }

    // job 33: a completed repeating task is set to come back at its next time, and does when it fires
    @Test
    public void repeatingTaskComesBackAtItsNextTime() {
        Launch.start();
        TCalendar now = TCalendar.now();
        comesBack(repeating("Every 2 hours", SegmentSelector.DAY, r -> {
            r.getDay().setDaySelected(false);
            r.getDay().setHourlyFactor(Day.HourlyFactor.SECOND_HOUR);
        }), Calendar.HOUR_OF_DAY, 2, Calendar.MINUTE);
        comesBack(repeating("Every 2 days", SegmentSelector.DAY,
                r -> r.getDay().setDailyFactor(Day.DailyFactor.SECOND_DAY)), Calendar.DAY_OF_MONTH, 2, Calendar.DAY_OF_MONTH);
        comesBack(repeating("Every week", SegmentSelector.WEEK,
                r -> r.getWeek().setDefaultWeekDay()), Calendar.DAY_OF_MONTH, 7, Calendar.DAY_OF_MONTH);
        comesBack(repeating("Every month", SegmentSelector.MONTH,
                r -> r.getMonth().setDayOfMonth(now.get(Calendar.DAY_OF_MONTH))), Calendar.MONTH, 1, Calendar.DAY_OF_MONTH);
        comesBack(repeating("Every year", SegmentSelector.YEAR, r -> {
            r.getYear().setMonth(now.get(Calendar.MONTH));
            r.getYear().setDayOfMonth(now.get(Calendar.DAY_OF_MONTH));
        }), Calendar.YEAR, 1, Calendar.DAY_OF_MONTH);
    }

    /** completes the task: its alarm is set for now + amount (clipped), and brings the task back */
    private static void comesBack(Task task, int field, int amount, int clip) {
        long from = next(field, amount, clip);
        task.setPerformed(true);
        ScheduledAlarm alarm = Alarms.of(task);
        assertTrue(task.isStateRepeated());
        assertNotNull(task.toString(), alarm);
        assertTrue(task.toString(), from <= alarm.triggerAtTime && alarm.triggerAtTime <= next(field, amount, clip));

        // the clock can't be moved here: the alarm's time is brought to now, as if it had come
        task.getTimerTime().setTimeInMillis(System.currentTimeMillis());
        Alarms.fire(alarm);
        assertTrue(task.toString(), task.isStateActive());
    }

    private static long next(int field, int amount, int clip) {
        TCalendar next = TCalendar.now();
        next.add(field, amount);
        return next.clipTo(clip).getTimeInMillis();
    }

    /** a task repeating as the recurrence page sets it */
    private static Task repeating(String title, SegmentSelector segment, Consumer<Recurrence> page) {
        Task task = newTask(title);
        Recurrence recurrence = task.getRecurrence();
        recurrence.setSegmentSelector(segment);
        page.accept(recurrence);
        recurrence.set(true);
        TaskEventsFacade.send(TaskEventsFacade.EventType.A_RECURRENCE, task);
        return task;
    }

    /** the events that the action sends for the task */
    private static List<TaskEventsFacade.EventType> events(Task task, Runnable action) {
        List<TaskEventsFacade.EventType> events = new ArrayList<>();
        TaskEventsFacade.TaskObserver observer = (type, t, param) -> {
            if (t == task)
                events.add(type);
        };
        TaskEventsFacade.getInstance().register(observer);
        action.run();
        TaskEventsFacade.getInstance().unregister(observer);
        return events;
    }
}
