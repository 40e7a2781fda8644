package com.fenbemex.todo.model;

import android.view.inputmethod.EditorInfo;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.events.TaskEventsFacade.EventType;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TIAutocompleteFreezeView;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** A task's changes reach the observers, and the list's rows follow the tasks' order. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    // job 5: changes of title (in the card), priority, date and completion reach a registered observer
    @Test
    public void changesReachARegisteredObserver() {
        Task task = newTask("Mow lawn");
        MainActivity main = Launch.start();
        List<EventType> events = new ArrayList<>();
        TaskEventsFacade.TaskObserver observer = (type, t, param) -> {
            if (t == task)
                events.add(type);
        };
        TaskEventsFacade.getInstance().register(observer);

        ListScreen.row(main, "Mow lawn").performClick();
        Card card = Card.open(main);
        TIAutocompleteFreezeView title = card.activity().findViewById(R.id.taskDetails_titleView);
        title.getTextView().performClick();
        title.getEditTextView().setText("Mow the lawn");
        title.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        task.setPriority(Priority.URGENTLY);
        task.setTaskTime(new TaskTime(tomorrow(), false));
        task.setPerformed(true);
        TaskList.remove(task);      // no task follows it
        TaskEventsFacade.getInstance().unregister(observer);

        assertTrue(events.containsAll(Arrays.asList(EventType.A_TITLE, EventType.A_PRIORITY, EventType.A_TIME, EventType.S_PERFORMED, EventType.DELETED)));
    }

    // job 5: the calendar rules that dates, delays and the rows' order rest on
    @Test
    public void calendarRules() {
        // a round to 15 minutes: 10:07 goes down to 10:00
        TCalendar time = new TCalendar(2026, Calendar.DECEMBER, 17, 10, 7);
        assertEquals(new TCalendar(2026, Calendar.DECEMBER, 17, 10, 0), time.roundTo(15));
        // from 29 February of a leap year to 1 March of the next one
        assertEquals(366, new TCalendar(2025, Calendar.MARCH, 1).intervalFrom(Calendar.DAY_OF_MONTH, new TCalendar(2024, Calendar.FEBRUARY, 29)));
        // a weekday's ordinal leads back to it where the week starts on Saturday
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
                assertEquals(day, TCalendar.getDayOfWeekByOrdinal(TCalendar.getOrdinalOfDayOfWeek(day)));
        } finally {
            Locale.setDefault(locale);
        }
        // a task timed later today and a task for the whole of today order the same both ways
        TCalendar late = TCalendar.now();
        late.setTimePart(23, 59);
        TaskTime timed = new TaskTime(late, true), allDay = new TaskTime(TCalendar.now(), false);
        assertEquals(-Integer.signum(timed.compareTo(allDay)), Integer.signum(allDay.compareTo(timed)));
    }

    // job 5: rows go active by priority, then postponed, then completed; a change re-sorts them
    @Test
    public void rowsFollowTheTaskOrder() {
        Task low = newTask("Sort mail");
        low.setPriority(Priority.NO_IMPORTANT);
        newTask("Call plumber").setPriority(Priority.URGENTLY);
        newTask("Old errand").setPerformed(true);
        newTask("Renew passport").setTaskTime(new TaskTime(tomorrow(), false));
        MainActivity main = Launch.start();
        List<String> mine = Arrays.asList("Call plumber", "Sort mail", "Renew passport", "Old errand");
        List<String> rows = ListScreen.titles(main);
        rows.retainAll(mine);
        assertEquals(mine, rows);

        low.setPriority(Priority.URGENTLY);     // same priority: the older task goes first
        rows = ListScreen.titles(main);
        rows.retainAll(mine);
        assertEquals(Arrays.asList("Sort mail", "Call plumber", "Renew passport", "Old errand"), rows);
    }

    private static TCalendar tomorrow() {
        TCalendar day = TCalendar.now();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }
}
