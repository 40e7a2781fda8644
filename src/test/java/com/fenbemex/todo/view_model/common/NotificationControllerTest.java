/*
 * Tests the alarm notification while the list is in the background. Each test launches the list
 * and makes tasks due this minute with due(). It then runs background(), which pauses and stops
 * the list, before Alarms.fireDue(), so the alarm fires while no screen is shown. The notification
 * is read from the NotificationManager's shadow under id 1. tap() sends the notification's
 * PendingIntent, hands the started intent to the list through onNewIntent and brings the list back
 * with foreground(). Tests that turn on the activated-tasks filter turn it off again at their end.
 */
package com.fenbemex.todo.view_model.common;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.Alarms;
import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TIAutocompleteFreezeView;
import com.fenbemex.todo.view_model.details.DetailsActivity;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms with the app in the background: the notification, and what a tap on it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControllerTest {

    // jobs 35, 36: in the background the notification holds the task's line; a tap opens its card
    @Test
    public void tapOnOneTaskOpensItsCard() throws Exception {
        MainActivity main = Launch.start();
        Task task = due("Feed cat");
        background(main);
        // Fires only after background(), so the notification path is taken rather than an in-app
        // message.
        Alarms.fireDue();

        Notification notification = notification();
        // The title is the plural resource for the number of tasks notified, here one.
        assertEquals(plural(1), notification.extras.getString(Notification.EXTRA_TITLE));
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The task's line is the last entry of the expanded text: the time string of its timer,
        // then ". " and the title.
        assertEquals(DateFormatWrapper.getTimeString(task.getTimerTime()) + ". Feed cat", lines[lines.length - 1].toString());

        tap(notification.contentIntent, main);
        Intent card = shadowOf(main).getNextStartedActivity();
        // The intent the list started in answer to the tap is built into a real card, whose title
        // view must hold the task's title.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, card).setup().get();
        assertEquals("Feed cat", ((TIAutocompleteFreezeView) details.findViewById(R.id.taskDetails_titleView)).getText());
    }

    // jobs 35, 36: with several tasks notified, a tap shows the list of just those tasks
    @Test
    public void tapOnSeveralTasksShowsThemInTheList() throws Exception {
        MainActivity main = Launch.start();
        // This task has no due time, so it must not be counted in the title or shown by the
        // filter.
        TaskList.addNew().getTitle().setTaskName("Dust shelves");
        due("Feed dog");
        due("Walk dog");
        background(main);
        Alarms.fireDue();

        Notification notification = notification();
        assertEquals(plural(2), notification.extras.getString(Notification.EXTRA_TITLE));
        tap(notification.contentIntent, main);
        // The tap has turned on the activated-tasks filter.
        assertTrue(FilterManager.activated().isFilterSet());
        // Compared as sets, so the list's row order does not matter; "Dust shelves" must be
        // absent.
        assertEquals(new HashSet<>(Arrays.asList("Feed dog", "Walk dog")), new HashSet<>(ListScreen.titles(main)));
        FilterManager.activated().setFilter(false);
    }

    // job 36: back in the app after the notification, the snack's "Open" shows the activated tasks
    @Test
    public void openingTheAppOffersTheActivatedTasks() {
        MainActivity main = Launch.start();
        TaskList.addNew().getTitle().setTaskName("Sweep floor");
        due("Pay gas");
        due("Pay water");
        background(main);
        Alarms.fireDue();

        foreground(main);
        // Coming back without a tap, the list shows a snack with the same plural text as the
        // notification's title.
        assertEquals(plural(2), ListScreen.snack(main));
        // The snackbar's action view is looked up through the window's decor view, where the
        // snackbar is attached.
        main.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        ListScreen.settle();
        assertEquals(new HashSet<>(Arrays.asList("Pay gas", "Pay water")), new HashSet<>(ListScreen.titles(main)));
        FilterManager.activated().setFilter(false);
    }

    /** a task due this minute */
    private static Task due(String title) {
        Task task = TaskList.addNew();
        // setTaskName returns a boolean, so a rejected title fails here rather than later.
        assertTrue(task.getTitle().setTaskName(title));
        task.setTaskTime(new TaskTime(TCalendar.now(), true));
        return task;
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    private static String plural(int count) {
        // The count goes in twice: once to choose the plural form and once as the format argument.
        return RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.task_activated_plural, count, count);
    }

    /** the user leaves the app: the list pauses and stops */
    private static void background(MainActivity main) {
        // Pause before stop, the order in which Android takes an activity off the screen.
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnStop(main);
    }

    private static void foreground(MainActivity main) {
        Instrumentation host = getInstrumentation();
        // Restart, start, resume, as Android returns a stopped activity; idling then runs the work
        // the resume posted.
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the tap's broadcast starts the list (single task: it gets the intent) and brings it to the front */
    private static void tap(PendingIntent intent, MainActivity main) throws Exception {
        // Sending the intent queues its work on the main looper; idling runs it, and the activity
        // the application then started is delivered to the list as a new intent.
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
        getInstrumentation().callActivityOnNewIntent(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        foreground(main);
    }
}
