/*
 * Tests how the task card ends: Back, Save, Cancel and completing on the card. Each test creates
 * its task with newTask before Launch.start, taps its row with open() and takes the started card
 * through Card.open, which runs the list and card lifecycles as Android would. Edits go through
 * the card's views, and ListScreen.settle runs the work they post. After the card closes, the
 * tests check the task's fields and the list's row and snack.
 */
package com.fenbemex.todo.view_model.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ImageCheckedButton;
import com.fenbemex.todo.view_model.details.field_controllers.TitleControllerTest;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** Leaving the task card: save, cancel, Back, and completing on the card. */
@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest {

    // job 20: Back with changes asks; No keeps the card, Yes drops the changes, in the list too
    @Test
    public void backAsksBeforeDroppingChanges() {
        // Created before the launch so the list shows a row for it to tap.
        Task task = newTask("Walk dog");
        MainActivity main = Launch.start();
        Card card = open(main, "Walk dog");
        selectPriority(card, Priority.URGENTLY);
        // The Done action commits the typed title, and the list under the open card updates before
        // the card closes.
        TitleControllerTest.type(card, "Walk dog twice").getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(row(main, "Walk dog twice"));     // the list under the card follows the edit

        // Back after changes shows a confirmation instead of closing.
        back(card);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.cancel_confirmation), shadowOf(ask).getMessage());
        // No keeps the card open, and the edited priority is still on the task.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListScreen.settle();
        assertFalse(card.activity().isFinishing());
        assertEquals(Priority.URGENTLY, task.getPriority());

        back(card);
        // Yes drops the changes; closed() asserts the card is finishing and brings the list back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        card.closed();
        // The priority is DO_TODAY again and the row has its old title, so the rollback covers the
        // title shown in the list too.
        assertEquals(Priority.DO_TODAY, task.getPriority());
        assertNotNull(row(main, "Walk dog"));
    }

    // job 20: Save keeps the changes, the list says so
    @Test
    public void saveKeepsChanges() {
        Task task = newTask("Feed cat");
        MainActivity main = Launch.start();
        Card card = open(main, "Feed cat");
        selectPriority(card, Priority.IMPORTANT);
        // Save closes the card without asking, and the list's snack confirms the save.
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        assertEquals(Priority.IMPORTANT, task.getPriority());
        assertEquals(main.getString(R.string.taskList_taskChangeSaved), snack(main));
    }

    // job 8: complete on the card: fields disabled; saved, the hidden task is explained
    @Test
    public void completeOnCardAndSave() {
        Task task = newTask("Fix tap");
        // Completed tasks are filtered out of the list, so the saved task should leave it.
        FilterManager.incomplete().setFilter(true);
        MainActivity main = Launch.start();
        Card card = open(main, "Fix tap");
        ImageCheckedButton perform = card.activity().findViewById(R.id.toolbar_perform);
        perform.performClick();
        ListScreen.settle();

        assertTrue(perform.isChecked());
        // Once the task is completed, the card disables its fields, the priority spinner among
        // them.
        assertFalse(card.activity().findViewById(R.id.taskDetails_Spinner_Priority).isEnabled());
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        assertTrue(task.isStateCompleted());
        // No row for the completed task, and the snack explains why it is hidden.
        assertNull(row(main, "Fix tap"));
        assertEquals(main.getString(R.string.taskList_completedWarn), snack(main));
    }

    // job 20: Cancel rolls the card's changes back but keeps the task completed
    @Test
    public void cancelKeepsCompletion() {
        Task task = newTask("Mow lawn");
        // This filter is turned off here, unlike the previous test.
        FilterManager.incomplete().setFilter(false);
        MainActivity main = Launch.start();
        Card card = open(main, "Mow lawn");
        selectPriority(card, Priority.URGENTLY);
        card.activity().findViewById(R.id.toolbar_perform).performClick();
        // Cancel also asks, and the positive button confirms rolling back.
        card.activity().findViewById(R.id.toolbar_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        card.closed();

        // The priority change is undone, yet the completion made on the card stays.
        assertEquals(Priority.DO_TODAY, task.getPriority());
        assertTrue(task.isStateCompleted());
    }

    /** taps the task's row: its card opens */
    static Card open(MainActivity main, String title) {
        // The row's click starts the card, and Card.open takes that started intent.
        row(main, title).performClick();
        return Card.open(main);
    }

    private static void selectPriority(Card card, Priority priority) {
        Spinner spinner = card.activity().findViewById(R.id.taskDetails_Spinner_Priority);
        // The spinner position is the enum's ordinal, so the entries must follow Priority's order.
        spinner.setSelection(priority.ordinal());
        ListScreen.settle();
    }

    /** the Back key, as a device sends it */
    static void back(Card card) {
        // Down and up are both sent, as a device sends them; some handlers act only on the up
        // event.
        card.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ListScreen.settle();
    }
}
