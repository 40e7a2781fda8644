/*
 * Robolectric tests for the executor and project fields of the task card. Tasks are made on the
 * model before launch, and the card is reached by a row click and Card.open. The tests then type
 * an executor or use the project dialog. The first test saves the card and checks the list row and
 * the filter dialog's executor and project tabs with their task counts. The second checks how the
 * new-project field refuses names. typeExecutor and openProjectDialog are shared helpers, and
 * ExecutorControllerTest also uses typeExecutor.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.AutocompleteFreezeView;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterDialog;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.text;
import static com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen.EXECUTORS;
import static com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen.PROJECTS;
import static com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenbemex.todo.view_model.list.ListScreen.newTask;

/** The project and the executor on the task card, and where they show. */
@RunWith(RobolectricTestRunner.class)
public class ProjectControllerTest {

    // jobs 25, 26 (issue 6): executor and project set on the card show in the row and in the
    // filter dialog's tabs, with their task counts
    @Test
    public void executorAndProjectShowInRowAndFilterTabs() {
        // Giving another task the executor Bob means Bob's count in the filter tab reaches 2 once
        // "Dig beds" gets him too.
        newTask("Rake leaves").setExecutor(new StringContainer("Bob"));
        newTask("Dig beds");
        MainActivity main = Launch.start();
        row(main, "Dig beds").performClick();
        Card card = Card.open(main);

        // The spaces around " Bob " are expected to be trimmed, so the task joins the existing
        // executor rather than a new one.
        typeExecutor(card, " Bob ");
        ProjectDialog dialog = openProjectDialog(card);
        newTagField(dialog).getEditText().setText("Garden");
        // Adding a project in the dialog also sets it on the card at once, with no separate pick.
        dialog.getDialog().findViewById(R.id.dlg_tag_addButton).performClick();
        // Lets the dialog and the card handle the add before the label is read.
        ListScreen.settle();
        assertEquals("Garden", ((TextView) card.activity().findViewById(R.id.taskDetails_textView_project)).getText().toString());
        // Save commits the card's edits to the task; the row and filter checks below depend on it.
        card.activity().findViewById(R.id.toolbar_save).performClick();
        card.closed();

        View row = row(main, "Dig beds");
        // The row's first slot shows the executor with a trailing period, and the second slot
        // shows the project.
        assertEquals("Bob.", text(row, R.id.taskListItem_pos1));
        assertEquals("Garden", text(row, R.id.taskListItem_pos2));
        FilterDialog filters = FilterScreen.open(main);
        // Two tasks have Bob as executor and one has Garden as project.
        assertEquals("2", count(FilterScreen.row(filters, EXECUTORS, "Bob")));
        assertEquals("1", count(FilterScreen.row(filters, PROJECTS, "Garden")));
    }

    // job 25: an empty or existing project name can't be added
    @Test
    public void emptyOrExistingProjectRefused() {
        // Added before launch so "Kitchen" already exists when the dialog checks for duplicates.
        ProjectsSet.getInstance().add("Kitchen");
        newTask("Paint wall");
        MainActivity main = Launch.start();
        row(main, "Paint wall").performClick();
        Card card = Card.open(main);
        ProjectDialog dialog = openProjectDialog(card);
        TextInputLayout field = newTagField(dialog);
        View add = dialog.getDialog().findViewById(R.id.dlg_tag_addButton);

        // A single space is treated as empty, giving the empty-name error, not an accepted name.
        field.getEditText().setText(" ");
        assertEquals(main.getString(R.string.tagDialog_noEmptyErr), field.getError());
        assertFalse(add.isEnabled());
        field.getEditText().setText("Kitchen");
        assertEquals(main.getString(R.string.tagDialog_duplicate), field.getError());
        assertFalse(add.isEnabled());
        // A new, non-blank name clears the refusal and enables Add again.
        field.getEditText().setText("Hall");
        assertTrue(add.isEnabled());
    }

    /** taps the executor and types the name; "done" ends the edit */
    static void typeExecutor(Card card, String name) {
        // Tapping the text view switches the field into editing. The IME "done" action then ends
        // the edit so the card takes the typed name.
        AutocompleteFreezeView executor = card.activity().findViewById(R.id.taskDetails_executorView);
        executor.getTextView().performClick();
        executor.getEditTextView().setText(name);
        executor.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** taps the project: the project dialog opens over the card */
    private static ProjectDialog openProjectDialog(Card card) {
        // The tap shows the project dialog as a fragment of the card activity; settle lets the
        // fragment attach before the search.
        card.activity().findViewById(R.id.taskDetails_textView_project).performClick();
        ListScreen.settle();
        for (Fragment fragment : card.activity().getSupportFragmentManager().getFragments())
            if (fragment instanceof ProjectDialog)
                return (ProjectDialog) fragment;
        // Fails the test at once if the tap showed no project dialog, instead of handing a null to
        // the caller.
        throw new AssertionError("no project dialog");
    }

    /**
     * The dialog's text input for a new project name, whose error text and Add button state the
     * tests read.
     */
    private static TextInputLayout newTagField(ProjectDialog dialog) {
        return dialog.getDialog().findViewById(R.id.dlg_tag_newTag);
    }
}
