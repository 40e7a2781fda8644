package com.fenbemex.todo.view_model.settings;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.TimeDialog;
import com.fenbemex.todo.view_model.common.delay.DelayController;
import com.fenbemex.todo.view_model.common.delay.DelayDialog;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings dialog, opened from the menu: work time, auto-clear of executors, the log switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // job 37: a new begin of work shows, and the first delay cell, outside the work time, moves to it
    @Test
    public void beginOfWorkMovesTheFirstDelayCell() {
        MainActivity main = Launch.start();
        View settings = settings(main);
        if (!((Switch) settings.findViewById(R.id.settings_workTime)).isChecked())
            settings.findViewById(R.id.settings_workTime).performClick();
        if (((Switch) settings.findViewById(R.id.settings_workDayOnlySwitch)).isChecked())
            settings.findViewById(R.id.settings_workDayOnlySwitch).performClick();
        // half an hour from now lies before 18:00 in the morning, after 9:00 in the afternoon
        boolean morning = TCalendar.now().get(Calendar.HOUR_OF_DAY) < 12;
        if (morning) {
            setTime(main, settings, R.id.settings_end, 23);
            setTime(main, settings, R.id.settings_begin, 18);
        } else {
            setTime(main, settings, R.id.settings_begin, 4);
            setTime(main, settings, R.id.settings_end, 9);
        }
        String begin = new Time(morning ? 18 : 4, 0).toString();
        assertEquals(begin, ListScreen.text(settings, R.id.settings_begin));

        Task task = TaskList.addNew();
        task.getTitle().setTaskName("Mow the lawn");
        DelayController.delayTask(task);    // the row menu's "delay"
        ListScreen.settle();
        GridView grid = dialog(main, DelayDialog.class).getView().findViewById(R.id.grid_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        assertEquals(begin, ListScreen.text(grid.getChildAt(0), R.id.target_time));
    }

    // job 37: an end of work that leaves no work day is refused with errDuration
    @Test
    public void endAtTheBeginIsRefused() {
        MainActivity main = Launch.start();
        View settings = settings(main);
        String end = ListScreen.text(settings, R.id.settings_end);

        setTime(main, settings, R.id.settings_end, Settings.getWorkTime().getStartWork().getHour());
        assertEquals(main.getString(R.string.errDuration), ListScreen.snack(settings));
        assertEquals(end, ListScreen.text(settings, R.id.settings_end));
    }

    // job 39: with auto-clear off a long unused executor stays; on, it is cleared when the filter opens
    @Test
    public void autoClearSwitchDecidesOnUnusedExecutors() throws Exception {
        StringContainer ann = new StringContainer("Ann");
        Executors.getInstance().add(ann);
        Object stat = Executors.getInstance().getExecutorMap().get(ann);
        Field lastUsed = stat.getClass().getDeclaredField("mLastUsed");
        lastUsed.setAccessible(true);
        ((TCalendar) lastUsed.get(stat)).add(Calendar.DAY_OF_MONTH, -30);
        MainActivity main = Launch.start();

        View settings = settings(main);
        Switch autoClear = settings.findViewById(R.id.settings_autoClearSwitch);
        settings.findViewById(R.id.settings_autoClearLabel1).performClick();
        assertFalse(autoClear.isChecked());
        openAndCloseFilters(main, settings);
        assertTrue(Executors.getInstance().contains("Ann"));

        settings = settings(main);
        settings.findViewById(R.id.settings_autoClearLabel2).performClick();
        assertTrue(((Switch) settings.findViewById(R.id.settings_autoClearSwitch)).isChecked());
        openAndCloseFilters(main, settings);
        assertFalse(Executors.getInstance().contains("Ann"));
    }

    // job 40: a long press on the version turns the log file on, the next one off
    @Test
    public void longPressOnTheVersionFlipsTheLog() {
        MainActivity main = Launch.start();
        View version = settings(main).findViewById(R.id.settings_appVersion);
        PersistentValues.PVBoolean saved = PersistentValues.getFile("Log").getBoolean("isLogSaved", false);

        version.performLongClick();
        ListScreen.settle();
        assertEquals(main.getString(R.string.logFile_on), ListScreen.snack(version));
        assertTrue(saved.get());
        version.performLongClick();
        assertFalse(saved.get());
    }

    /** opens the settings from the menu and returns the dialog's view */
    public static View settings(MainActivity main) {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.listMenu_item_settings));
        ListScreen.settle();
        return dialog(main, SettingsDialog.class).getView();
    }

    static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving())
                found = type.cast(f);
        return found;
    }

    /** taps the time and sets the hour in the time dialog */
    private static void setTime(MainActivity main, View settings, int id, int hour) {
        settings.findViewById(id).performClick();
        ListScreen.settle();
        TimePickerDialog picker = (TimePickerDialog) dialog(main, TimeDialog.class).getDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListScreen.settle();
    }

    /** leaves the settings, opens the filter dialog (which clears unused executors) and leaves it */
    private static void openAndCloseFilters(MainActivity main, View settings) {
        settings.findViewById(R.id.button_left).performClick();
        main.findViewById(R.id.toolbar_filter_btn).performClick();
        ListScreen.settle();
        dialog(main, FilterDialog.class)
                .getView().findViewById(R.id.button_left).performClick();
        ListScreen.settle();
    }
}
