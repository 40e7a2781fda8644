/*
 * Robolectric tests for a task's recurrence, set through the paged recurrence dialog opened from
 * its card. page() opens the dialog and switches its page spinner to a SegmentSelector. press,
 * select and type work its buttons, spinners and text fields. After OK, Cancel or the card's clear
 * button, the tests check the card's recurrence label and the task's Recurrence. One test changes
 * the shared work-time setting and puts it back in a finally block. Each test ends by closing the
 * card.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_fields.recurrence.Recurrence;
import com.fenbemex.todo.model.task_fields.recurrence.SegmentSelector;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog.ContainerDialog;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Job 31: a task's recurrence, set on the four pages of the recurrence dialog, cancelled and cleared. */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceTest {
    @After
    public void closeCard() {
        close();
    }

    /** the dialog opened from the card, on the page chosen in its page spinner */
    public static View page(Activity card, SegmentSelector segment) {
        // The page spinner's positions are taken to follow SegmentSelector's order, so the ordinal
        // picks the page.
        card.findViewById(R.id.taskDetails_label_recurrence).performClick();
        View dialog = dialog(ContainerDialog.class).getView();
        ((Spinner) dialog.findViewById(R.id.recurrence_page_selector)).setSelection(segment.ordinal());
        idle();
        return dialog;
    }

    /**
     * Clicks a view of the dialog by id, then idles so the card and model reflect the press.
     */
    public static void press(View dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    private static void select(View dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * Does not idle; it returns the layout so the caller can read the field's validation error at
     * once.
     */
    private static TextInputLayout type(View dialog, int field, String text) {
        TextInputLayout layout = dialog.findViewById(field);
        layout.getEditText().setText(text);
        return layout;
    }

    // job 31: on the Week page only Monday and Thursday ticked → "Mo, Th", next event on one of them
    @Test
    public void weekDays() {
        MainActivity main = Launch.start();
        Task task = task("Repeat A");
        Activity card = open(main, task);
        View dialog = page(card, SegmentSelector.WEEK);
        List<String> wanted = Arrays.asList("Mo", "Th");
        int[] ids = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};
        for (int id : ids) {
            // Each weekday holds two buttons, and the visible one shows the current state. Its
            // text names the day, e.g. "Mo".
            ViewGroup day = dialog.findViewById(id);    // a ticked and an unticked button, one shown
            Button ticked = (Button) day.getChildAt(0), unticked = (Button) day.getChildAt(1);
            boolean isTicked = ticked.getVisibility() == View.VISIBLE;
            // The visible button is clicked only when its state differs from the wanted one. An
            // unticked Monday gets its unticked button clicked, and a ticked Sunday gets its
            // ticked one.
            if (isTicked != wanted.contains(ticked.getText().toString()))
                (isTicked ? ticked : unticked).performClick();
        }
        press(dialog, R.id.recurrence_buttonOk);
        assertTrue(task.getRecurrence().isSet());
        assertEquals("Mo, Th", text(card, R.id.taskDetails_textView_recurrence));
        // Whatever today is, the next event must fall on one of the two ticked days.
        int next = task.getRecurrence().getNextEvent().getCalendar().get(Calendar.DAY_OF_WEEK);
        assertTrue(next == Calendar.MONDAY || next == Calendar.THURSDAY);
    }

    // job 31: Day page by hours, every 2 hours → shown on the card; the clear button switches it off
    @Test
    public void everyTwoHoursThenClear() {
        MainActivity main = Launch.start();
        Task task = task("Repeat B");
        Activity card = open(main, task);
        View dialog = page(card, SegmentSelector.DAY);
        press(dialog, R.id.recurrence_day_radio_hour);
        // Position 1 is the second entry of the hour spinner, which the test expects to mean every
        // 2 hours.
        select(dialog, R.id.recurrence_day_hour_spinner, 1);
        press(dialog, R.id.recurrence_buttonOk);
        assertEquals("every 2 hours", text(card, R.id.taskDetails_textView_recurrence));
        // The clear button switches the recurrence off directly, without the dialog.
        card.findViewById(R.id.taskDetails_clearRepeat).performClick();
        assertFalse(task.getRecurrence().isSet());
        assertEquals(main.getString(R.string.NOT_SET), text(card, R.id.taskDetails_textView_recurrence));
    }

    // job 31: Month page, day 15 → monthly on the 15th; days 32 and 0 are refused
    @Test
    public void monthDay() {
        MainActivity main = Launch.start();
        Task task = task("Repeat C");
        Activity card = open(main, task);
        View dialog = page(card, SegmentSelector.MONTH);
        // Month days outside 1 to 31 are refused: 32 and 0 both show the date error, and 15 clears
        // it.
        TextInputLayout day = type(dialog, R.id.rec_mon_monDay, "32");
        assertEquals(main.getString(R.string.recurrence_date_err), day.getError().toString());
        type(dialog, R.id.rec_mon_monDay, "0");
        assertEquals(main.getString(R.string.recurrence_date_err), day.getError().toString());
        type(dialog, R.id.rec_mon_monDay, "15");
        assertNull(day.getError());
        press(dialog, R.id.recurrence_buttonOk);
        assertEquals("Monthly", text(card, R.id.taskDetails_textView_recurrence));
        // A monthly recurrence on day 15 puts the next event on the 15th of some month.
        assertEquals(15, task.getRecurrence().getNextEvent().getCalendar().get(Calendar.DAY_OF_MONTH));
    }

    // job 31: monthly on day 31, counted from 30 April (a month of 30 days): next on 31 May
    @Test
    public void day31AfterAShortMonth() throws Exception {
        MainActivity main = Launch.start();
        Task task = task("Repeat G");
        Field start = Recurrence.class.getDeclaredField("mStartEvent");
        // The start moment is private, so reflection sets it to the last day of a 30-day month as
        // the point to count from.
        start.setAccessible(true);    // the moment the recurrence counts from, as a completion sets it
        ((TaskTime) start.get(task.getRecurrence())).setCalendar(new TCalendar(2027, Calendar.APRIL, 30, 10, 0), true);
        View dialog = page(open(main, task), SegmentSelector.MONTH);
        type(dialog, R.id.rec_mon_monDay, "31");
        press(dialog, R.id.recurrence_buttonOk);
        TCalendar next = task.getRecurrence().getNextEvent().getCalendar();
        // Day 31 does not exist in the start month, so the next event falls in the following
        // month, which has a 31st.
        assertEquals(Calendar.MAY, next.get(Calendar.MONTH));
        assertEquals(31, next.get(Calendar.DAY_OF_MONTH));
    }

    // job 31: Year page, a month picked → yearly, next event in that month; a time of 25:00 is refused
    @Test
    public void yearMonthAndBadTime() {
        MainActivity main = Launch.start();
        Task task = task("Repeat D");
        Activity card = open(main, task);
        View dialog = page(card, SegmentSelector.YEAR);
        // Picks the month two ahead of the current one, wrapping past December: a current MONTH of
        // 11 gives (11 + 2) % 12 = 1.
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 2) % 12;
        select(dialog, R.id.rec_year_month, month);
        ((SwitchCompat) dialog.findViewById(R.id.recurrence_time_switch)).setChecked(true);
        // Hour 25 is out of range, so the time field shows an error.
        assertNotNull(type(dialog, R.id.rec_time_text_layout, "25:00").getError());
        // OK still applies the yearly recurrence, and the next event falls in the chosen month.
        press(dialog, R.id.recurrence_buttonOk);
        assertEquals("Yearly", text(card, R.id.taskDetails_textView_recurrence));
        assertEquals(month, task.getRecurrence().getNextEvent().getCalendar().get(Calendar.MONTH));
    }

    // job 31: Cancel rolls back what the pages changed
    @Test
    public void cancelRollsBack() {
        MainActivity main = Launch.start();
        Task task = task("Repeat E");
        Activity card = open(main, task);
        View dialog = page(card, SegmentSelector.MONTH);
        type(dialog, R.id.rec_mon_monDay, "20");
        // Cancel must undo the Month page and its day. The recurrence stays unset, and the
        // selector is back on DAY even though MONTH was shown.
        press(dialog, R.id.recurrence_buttonCancel);
        assertFalse(task.getRecurrence().isSet());
        assertEquals(SegmentSelector.DAY, task.getRecurrence().getSegmentSelector());
        assertEquals(main.getString(R.string.NOT_SET), text(card, R.id.taskDetails_textView_recurrence));
    }

    // job 31: the work-hours switch is refused while work time is off
    @Test
    public void workHoursNeedWorkTime() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Repeat F"));
        // Work time is a shared setting, so it is switched back on in finally even when an
        // assertion fails.
        Settings.getWorkTime().isOn.set(false);
        try {
            View dialog = page(card, SegmentSelector.DAY);
            press(dialog, R.id.recurrence_day_radio_hour);
            SwitchCompat workHours = dialog.findViewById(R.id.recurrence_day_switch_workHours);
            // With work time off, the click is refused. The switch stays off, and a warning snack
            // appears in the dialog's window.
            workHours.performClick();
            assertFalse(workHours.isChecked());
            assertEquals(main.getString(R.string.rec_day_warning), snack(dialog));
        } finally {
            Settings.getWorkTime().isOn.set(true);
        }
    }
}
