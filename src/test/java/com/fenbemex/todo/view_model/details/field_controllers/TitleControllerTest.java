/*
 * Robolectric tests of the title field on the task card, a TIAutocompleteFreezeView. Typing means
 * tapping its text view to enter edit mode and then setting text on its edit view. IME_ACTION_DONE
 * commits the edit, and the toolbar's save button closes the card. Tasks are created with
 * ListScreen.newTask before Launch.start so that the list shows them. Suggestions are filtered off
 * the main thread, so suggest polls until the adapter has items before any assertion reads it.
 * leave cancels a card that would otherwise stay open into a later test.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.TIAutocompleteFreezeView;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The title on the task card: editing it, and the suggestions of existing tasks. */
@RunWith(RobolectricTestRunner.class)
public class TitleControllerTest {

    // job 21: the typed title is stored trimmed and shows in the list; the input method gets the field's hint
    @Test
    public void titleIsTrimmed() {
        // Created before the launch so the list has a row to open.
        newTask("Bake");
        MainActivity main = Launch.start();
        Card card = open(main, "Bake");
        // Leading and trailing spaces are typed, and the row lookup later matches only the trimmed
        // text.
        TIAutocompleteFreezeView title = type(card, "  Buy bread ");
        EditorInfo input = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo, and the field's hint arrives in hintText.
        title.getEditTextView().onCreateInputConnection(input);
        assertEquals(main.getString(R.string.taskDetails_hint_title), String.valueOf(input.hintText));
        title.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        // row compares titles exactly, so a non-null row proves the stored title is "Buy bread"
        // with no spaces.
        assertNotNull(row(main, "Buy bread"));
    }

    // job 21: an empty or existing title is refused and the field stays in edit mode
    @Test
    public void emptyAndDuplicateRefused() {
        newTask("Plant roses");
        Task task = newTask("Cut hedge");
        MainActivity main = Launch.start();
        Card card = open(main, "Cut hedge");

        // A single space counts as empty, so the emptiness check runs on the trimmed text.
        TIAutocompleteFreezeView title = type(card, " ");
        assertEquals(main.getString(R.string.error_fieldIsEmpty), inputLayout(title).getError());
        title.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(title.isEditMode());

        // "plant ROSES" clashes with "Plant roses", so the duplicate check ignores case.
        title.getEditTextView().setText("plant ROSES");
        assertEquals(main.getString(R.string.error_exists), inputLayout(title).getError());
        title.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // DONE is refused and the field stays in edit mode; the task keeps its old title, as the
        // next line checks.
        assertTrue(title.isEditMode());
        assertEquals("Cut hedge", task.getTitle().getTaskName());
        leave(card);
    }

    // job 22: picking a suggestion switches the card to that task; the empty new task goes
    @Test
    public void suggestionSwitchesCard() throws InterruptedException {
        newTask("Call Bob");
        MainActivity main = Launch.start();
        // The FAB creates a new task; TaskList.getLast is taken to be that task for the check at
        // the end.
        main.findViewById(R.id.floatingActionButton).performClick();
        Task created = TaskList.getLast();
        Card card = Card.open(main);

        // The lowercase text still suggests "Call Bob", so matching ignores case.
        AutoCompleteTextView edit = suggest(type(card, "call bob"));
        assertEquals("Call Bob", edit.getAdapter().getItem(0).toString());
        // After showDropDown, settle lets the popup lay out; the latest ListPopupWindow's list
        // then holds the suggestion rows, and clicking child 0 picks "Call Bob".
        edit.showDropDown();
        ListScreen.settle();
        ListView dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        ListScreen.settle();

        TIAutocompleteFreezeView title = card.activity().findViewById(R.id.taskDetails_titleView);
        assertEquals("Call Bob", title.getText());
        assertEquals(main.getString(R.string.new_task_loaded, "Call Bob"), snack(card.activity()));
        // Switching to the suggested task drops the empty task the FAB created.
        assertFalse(TaskList.getTasks().contains(created));
    }

    // job 22: the task on the card never suggests itself
    @Test
    public void ownTaskIsNotSuggested() throws InterruptedException {
        // One title is a prefix of the other, so both would match the typed text if the card's own
        // task were not excluded.
        newTask("Water plants");
        newTask("Water plants daily");
        MainActivity main = Launch.start();
        Card card = open(main, "Water plants");

        AutoCompleteTextView edit = suggest(type(card, "Water plants"));
        // Only the other task is offered, a count of exactly 1.
        assertEquals(1, edit.getAdapter().getCount());
        assertEquals("Water plants daily", edit.getAdapter().getItem(0).toString());
        leave(card);
    }

    /**
     * Taps the row with that title and takes the card it opens; a missing row fails here with a
     * null.
     */
    private static Card open(MainActivity main, String title) {
        row(main, title).performClick();
        return Card.open(main);
    }

    /** Cancel; a card left open would outlive its test and answer a later suggestion */
    private static void leave(Card card) {
        card.activity().findViewById(R.id.toolbar_cancel).performClick();
        card.closed();
    }

    /** taps the title and types the text into it */
    public static TIAutocompleteFreezeView type(Card card, String text) {
        // Tapping the text view switches the field to edit mode before the edit view receives the
        // text.
        TIAutocompleteFreezeView title = card.activity().findViewById(R.id.taskDetails_titleView);
        title.getTextView().performClick();
        title.getEditTextView().setText(text);
        return title;
    }

    /** waits until the suggestions, filtered off the main thread, have arrived */
    private static AutoCompleteTextView suggest(TIAutocompleteFreezeView title) throws InterruptedException {
        AutoCompleteTextView edit = title.getEditTextView();
        // Polls up to 100 times with 20 ms sleeps, settling the main looper each time, and stops
        // as soon as the adapter holds an item. If the adapter is still empty, the edit view is
        // returned anyway, so the caller's assertions fail.
        for (int i = 0; i < 100 && edit.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ListScreen.settle();
        }
        return edit;
    }

    /**
     * Climbs from the edit view through its parents to the enclosing TextInputLayout, which holds
     * the error text the tests compare.
     */
    private static TextInputLayout inputLayout(View view) {
        View edit = ((TIAutocompleteFreezeView) view).getEditTextView();
        while (!(edit instanceof TextInputLayout))
            edit = (View) edit.getParent();
        return (TextInputLayout) edit;
    }
}
