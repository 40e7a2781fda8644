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
        TaskEventsFacade.getInstance().unregister(observer);

        assertTrue(events.containsAll(Arrays.asList(EventType.A_TITLE, EventType.A_PRIORITY, EventType.A_TIME, EventType.S_PERFORMED)));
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
