/*
 * Robolectric tests for the card's priority spinner and order seek bar, and their effect on the
 * task and the list. The first test picks a priority, then sets a term through the date dialog. It
 * checks that the priority choice narrows and that a warning explains why. The second test
 * compares the adapter positions of two rows before and after one step on the seek bar. Each test
 * ends by closing the card.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_fields.Order;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DateDialog;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Jobs 27 and 28: the priority spinner and the order seek bar of the card, and what they do to the list. */
@RunWith(RobolectricTestRunner.class)
public class PriorityOrderTest {
    @After
    public void closeCard() {
        close();
    }

    /**
     * Uses the adapter position, not the child index, so the result is the task's place in the
     * list's data.
     */
    private static int position(MainActivity main, Task task) {
        View row = row(main, task);
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    // job 27: IMPORTANT picked in the spinner; a date without time then leaves only DO_TODAY
    @Test
    public void deferredTaskLimitsPriority() {
        MainActivity main = Launch.start();
        Task task = task("Priority A");
        Activity card = open(main, task);
        Spinner spinner = card.findViewById(R.id.taskDetails_Spinner_Priority);
        // The spinner entries are taken to follow the Priority enum's order, so the ordinal is the
        // position to select.
        spinner.setSelection(Priority.IMPORTANT.ordinal());
        idle();
        assertEquals(Priority.IMPORTANT, task.getPriority());

        card.findViewById(R.id.taskDetails_label_term).performClick();
        // The term label opens a DateDialog fragment whose dialog is a DatePickerDialog; only a
        // date is picked, no time.
        DatePickerDialog date = (DatePickerDialog) dialog(DateDialog.class).getDialog();
        TCalendar tomorrow = TCalendar.now();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once the task has a date without a time, only DO_TODAY is left. The earlier IMPORTANT is
        // replaced, and the spinner has one entry.
        assertEquals(Priority.DO_TODAY, task.getPriority());
        assertEquals(1, spinner.getAdapter().getCount());
        // The warning icon next to the priority explains the limit in a snack.
        card.findViewById(R.id.taskDetails_image_priorityWarn).performClick();
        assertEquals(main.getString(R.string.taskDetails_warn_priority), snack(card));
    }

    // job 28: HIGH on the seek bar moves a task above its equal that was made before it
    @Test
    public void higherOrderSortsFirst() {
        MainActivity main = Launch.start();
        Task first = task("Order A");
        Task second = task("Order B");
        // The two tasks have equal order, and the one made first is expected higher in the list.
        assertTrue(position(main, first) < position(main, second));
        Activity card = open(main, second);
        SeekBar bar = card.findViewById(R.id.taskDetails_seekBar_order);
        // One DPAD_RIGHT key press moves the seek bar one step, which the test expects to land on
        // HIGH.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        assertEquals(Order.HIGH, second.getOrder());
        // With a higher order, the later task now sorts above its earlier equal.
        assertTrue(position(main, second) < position(main, first));
    }
}
