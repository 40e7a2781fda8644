/*
 * Robolectric tests that set and clear a task's due date and due time on its card through the
 * platform date and time picker dialogs. Each test launches the list, opens a card on a task, then
 * calls pickDate or pickTime. It then checks the task model, the card's text, the alert icons and
 * the task's row in the list. The picker helpers need the card already open, because they start by
 * tapping the card's own labels. The CardScreen helpers imported statically supply the card, the
 * dialogs and the idling, and closeCard runs after every test.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DateDialog;
import com.fenbemex.todo.view.dialog.TimeDialog;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Jobs 29 and 30: the due date and the due time of a task, set and cleared on its card. */
@RunWith(RobolectricTestRunner.class)
public class TermTimeTest {
    /**
     * Runs after every test, including failed ones, so CardScreen's close is reached even when an
     * assertion stops the test early.
     */
    @After
    public void closeCard() {
        close();
    }

    /**
     * Opens the date dialog by tapping the term label and sets it to today plus daysFromToday; for
     * example 1 gives tomorrow and -2 gives the day before yesterday.
     */
    private static void pickDate(Activity card, int daysFromToday) {
        card.findViewById(R.id.taskDetails_label_term).performClick();
        DatePickerDialog dialog = (DatePickerDialog) dialog(DateDialog.class).getDialog();
        TCalendar day = TCalendar.now();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar.MONTH is zero-based, as is the month argument of DatePickerDialog.updateDate,
        // so the value passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the dialog's date-set listener; idle() then lets the posted
        // updates run, so the assertions see the new date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same path as pickDate for the time label; hour is on the 24-hour scale, 0 to 23.
     */
    private static void pickTime(Activity card, int hour, int minute) {
        card.findViewById(R.id.taskDetails_label_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) dialog(TimeDialog.class).getDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // job 29: tomorrow → card and row show it, the task waits; clear → no date, active again
    @Test
    public void setAndClearDate() {
        MainActivity main = Launch.start();
        Task task = task("Term A");
        Activity card = open(main, task);
        pickDate(card, 1);
        // A due date after today puts the task in the deferred state.
        assertTrue(task.isStateDeferred());
        assertEquals(task.getTaskTime().getCalendar().getFormattedDate(), text(card, R.id.taskDetails_TextView_Term));
        // Slot 0 of the task's row reads the "tomorrow" string rather than a formatted date.
        assertEquals(main.getString(R.string.tomorrow), slot(main, task, 0));
        card.findViewById(R.id.taskDetails_clearTerm).performClick();
        idle();
        // Clearing the term unsets the date, shows NOT_SET on the card and takes the task out of
        // the deferred state.
        assertFalse(task.getTaskTime().isDateSet());
        assertEquals(main.getString(R.string.NOT_SET), text(card, R.id.taskDetails_TextView_Term));
        assertFalse(task.isStateDeferred());
    }

    // job 29: a past date → alert icon with its warning, red date in the row
    @Test
    public void pastDateWarns() {
        MainActivity main = Launch.start();
        Task task = task("Term B");
        Activity card = open(main, task);
        // Two days back is before today, which is what makes the term alert icon visible.
        pickDate(card, -2);
        View alert = card.findViewById(R.id.taskDetails_image_termAlert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.performClick();
        assertEquals(main.getString(R.string.taskDetails_warn_term), snack(card));
        TextView date = row(main, task).findViewById(R.id.taskListItem_pos1);
        // The row's first position turns the error colour for an overdue date.
        assertEquals(main.getColor(R.color.colorErroneousText), date.getCurrentTextColor());
    }

    // job 30: a time on a task without date → today at that time; clearing the time keeps the date
    @Test
    public void timeWithoutDateMeansToday() {
        MainActivity main = Launch.start();
        Task task = task("Time A");
        Activity card = open(main, task);
        // 23:59 lies after the current time for nearly the whole day, so the time alert is
        // expected to stay GONE.
        pickTime(card, 23, 59);
        assertTrue(task.getTaskTime().isTimeSet());
        // An interval of 0 in DATE units from now means the date was filled in as today.
        assertEquals(0, task.getTaskTime().getCalendar().intervalFrom(Calendar.DATE, TCalendar.now()));
        assertTrue(slot(main, task, 0).startsWith(main.getString(R.string.today)));
        assertEquals(View.GONE, card.findViewById(R.id.taskDetails_image_timeAlert).getVisibility());
        card.findViewById(R.id.taskDetails_clearTime).performClick();
        idle();
        assertFalse(task.getTaskTime().isTimeSet());
        // Clearing the time leaves the date that setting the time filled in.
        assertTrue(task.getTaskTime().isDateSet());
        assertEquals(main.getString(R.string.NOT_SET), text(card, R.id.taskDetails_textView_time));
    }

    // job 30: a time already passed today → alert icon with its warning
    @Test
    public void pastTimeWarns() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Time B"));
        // 00:00 today is already past at any moment after midnight, so the time alert shows.
        pickTime(card, 0, 0);
        View alert = card.findViewById(R.id.taskDetails_image_timeAlert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.performClick();
        assertEquals(main.getString(R.string.taskDetails_warn_time), snack(card));
    }
}
