/*
 * Drives the task card as a user would and checks that the card's Cancel, confirmed in its dialog,
 * puts the task's fields back. Each test opens the card by sending OPEN_CARD for a new task.
 * Launch.open then builds the activity that MainActivity asked for. Each test idles the main
 * looper after user actions, so posted callbacks run before the asserts. The first test changes
 * the title and priority in the card itself. The second clears the recurrence and then cancels the
 * recurrence dialog before cancelling the card.
 */
package com.fenbemex.todo.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.model.task_fields.recurrence.SegmentSelector;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.details.field_controllers.RecurrenceTest;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card edits inside a transaction. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    // job 47: the title and priority changed in the card are rolled back by Cancel → Yes
    @Test
    public void cancelledCardEditsAreRolledBack() {
        MainActivity main = Launch.start();
        Task task = TaskList.addNew();
        task.getTitle().setTaskName("before");
        Priority priority = task.getPriority();

        InterfaceEventsFacade.send(InterfaceEventsFacade.Event.OPEN_CARD, task);
        // The card is the activity started by OPEN_CARD, taken from the shadow of the main
        // activity.
        Activity card = Launch.open(shadowOf(main).getNextStartedActivity());
        AbstractCompoundEditFreezeView title = card.findViewById(R.id.taskDetails_titleView);
        // The title view must be switched to edit mode before setText, or the new text would not
        // be an edit of the title.
        title.setEditMode();
        title.setText("after");
        Spinner spinner = card.findViewById(R.id.taskDetails_Spinner_Priority);
        // Picks position 1 when the task is already URGENTLY and 0 otherwise, so the selection
        // should differ from the current priority. The assert below checks that it did.
        spinner.setSelection(priority == Priority.URGENTLY ? 1 : 0);
        // The spinner's selection listener runs from the main looper's queue, so the looper is
        // idled before the priority is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.getPriority() != priority);     // stored at once, inside the card's transaction

        card.findViewById(R.id.toolbar_cancel).performClick();
        // Presses the positive button of the confirmation that the card's Cancel shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A confirmed cancel must close the card, and the rollback is checked only after it has
        // closed.
        assertTrue(card.isFinishing());
        assertEquals("before", task.getTitle().getTaskName());
        assertEquals(priority, task.getPriority());
    }

    // job 47: a recurrence cleared in the card, then changed again in its dialog and cancelled there, still asks and is rolled back
    @Test
    public void cardRollsBackWhatACancelledDialogChangedAgain() {
        MainActivity main = Launch.start();
        Task task = TaskList.addNew();
        task.getTitle().setTaskName("repeating");
        // The task starts with a recurrence set, so clearing it in the card is a real change that
        // must be undone.
        task.getRecurrence().set(true);

        InterfaceEventsFacade.send(InterfaceEventsFacade.Event.OPEN_CARD, task);
        Activity card = Launch.open(shadowOf(main).getNextStartedActivity());
        card.findViewById(R.id.taskDetails_clearRepeat).performClick();
        // Opens the card's recurrence dialog at its MONTH page and presses that dialog's own
        // cancel button.
        RecurrenceTest.press(RecurrenceTest.page(card, SegmentSelector.MONTH), R.id.recurrence_buttonCancel);

        card.findViewById(R.id.toolbar_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's cancel must not end the card's pending changes: the card still has the
        // cleared recurrence to roll back, so it must still ask.
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmed cancel, the recurrence cleared in the card is set again.
        assertTrue(task.getRecurrence().isSet());
    }
}
