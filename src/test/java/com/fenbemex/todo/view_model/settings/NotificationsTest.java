/*
 * Checks, under Robolectric, that turning the notification master switch off disables the sound,
 * vibrate and indicator switches and keeps a due task's alarm from posting a notification, and
 * that turning the stored switch back on lets the next alarm post one. The test flips the switch
 * in settings, leaves the dialog and stops the activity, then a helper adds a task due now, fires
 * the next scheduled alarm and settles.
 */
package com.fenbemex.todo.view_model.settings;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The notifications switch of the settings (the only test of its class: it uses the app's alarm and notification services). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    // job 38: master switch off disables the others, and a due task brings no notification
    @Test
    public void masterSwitchOffMeansNoNotification() {
        MainActivity main = Launch.start();
        View settings = SettingsTest.settings(main);
        settings.findViewById(R.id.settings_notifySwitch).performClick();
        assertFalse(settings.findViewById(R.id.settings_soundSwitch).isEnabled());
        assertFalse(settings.findViewById(R.id.settings_vibrateSwitch).isEnabled());
        assertFalse(settings.findViewById(R.id.settings_indicatorSwitch).isEnabled());
        // The left button leaves the settings dialog, so the switch change takes effect before the
        // alarms fire.
        settings.findViewById(R.id.button_left).performClick();
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);    // the app goes to the background

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With the switch off, this alarm must post nothing, so the count stays at 0.
        fireAlarmOf("Pay the rent");
        assertEquals(0, shadowOf(notifications).size());

        // Sets the stored flag directly instead of through the dialog. Since the first alarm
        // posted nothing, one notification after the second alarm shows that only the switch made
        // the difference.
        Settings.getNotificationSettings().isOn.set(true);
        fireAlarmOf("Feed the cat");
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * Gives the new task a time of now so the alarm manager holds an alarm for it. The helper
     * fires whichever alarm is scheduled next, then settles so the notification work runs before
     * the count is read.
     */
    private static void fireAlarmOf(String title) {
        Task task = TaskList.addNew();
        task.getTitle().setTaskName(title);
        task.setTaskTime(new TaskTime(TCalendar.now(), true));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ListScreen.settle();
    }
}
