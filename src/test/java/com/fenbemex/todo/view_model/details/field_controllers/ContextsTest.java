/*
 * Robolectric tests for a task's contexts, set through the contexts dialog opened from the card.
 * Helpers open the dialog, tick rows by their label and press the dialog's positive button. The
 * tests then read the card's context summary and its expandable panel, or check the dialog's
 * new-context field. That field refuses empty and duplicate names and disables Add. Each test ends
 * by closing the card in the @After hook.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Job 24: the contexts of a task, ticked or created in the contexts dialog of its card. */
@RunWith(RobolectricTestRunner.class)
public class ContextsTest {
    @After
    public void closeCard() {
        // Commits and forgets the card the test opened, so the static card in CardScreen does not
        // leak into the next test.
        close();
    }

    private static ContextDialog openDialog(Activity card) {
        card.findViewById(R.id.taskDetails_label_context).performClick();
        // Returns the contexts dialog fragment the tap has just shown; dialog() idles first so the
        // fragment is attached.
        return dialog(ContextDialog.class);
    }

    private static void tick(ContextDialog dialog, String name) {
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        // Each row is a CheckBox matched by its text, and a click toggles it. A name with no row
        // is skipped without error, so it fails only in a later assertion.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((CheckBox) list.getChildAt(i)).getText().toString().equals(name))
                list.getChildAt(i).performClick();
    }

    private static void ok(ContextDialog dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the card react to the dialog's result before the caller reads its labels.
        idle();
    }

    // job 24: tick two start contexts → "2 contexts", and the expanded panel lists both
    @Test
    public void tickedContextsShowAsCount() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Contexts A"));
        ContextDialog dialog = openDialog(card);
        // Home and Phone are expected among the contexts that exist at start, so no context is
        // created here.
        tick(dialog, "Home");
        tick(dialog, "Phone");
        ok(dialog);
        // More than one ticked context is shown as a count, e.g. two give "2 contexts".
        assertEquals("2 contexts", text(card, R.id.taskDetails_context_desc));
        card.findViewById(R.id.taskDetails_context_expand).performClick();
        RecyclerView panel = card.findViewById(R.id.taskDetails_context_recycler);
        // The recycler only has child views after the looper runs its layout pass.
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Home", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("Phone", ((TextView) panel.getChildAt(1)).getText().toString());
    }

    // job 24: a context made in the dialog is ticked at once → the card shows its name
    @Test
    public void newContextIsTicked() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Contexts B"));
        ContextDialog dialog = openDialog(card);
        TextInputLayout field = dialog.getDialog().findViewById(R.id.dlg_tag_newTag);
        field.getEditText().setText("Garage");
        dialog.getDialog().findViewById(R.id.dlg_tag_addButton).performClick();
        ok(dialog);
        // A single ticked context is shown by its name rather than as "1 contexts".
        assertEquals("Garage", text(card, R.id.taskDetails_context_desc));
    }

    // job 24: an empty name and an existing name in any case are refused, Add stays disabled
    @Test
    public void emptyAndDuplicateRefused() {
        MainActivity main = Launch.start();
        ContextDialog dialog = openDialog(open(main, task("Contexts C")));
        TextInputLayout field = dialog.getDialog().findViewById(R.id.dlg_tag_newTag);
        View add = dialog.getDialog().findViewById(R.id.dlg_tag_addButton);
        // Enabling Add with a valid name first shows that the next two inputs really switch it
        // off.
        field.getEditText().setText("x");
        assertTrue(add.isEnabled());
        field.getEditText().setText("");
        assertEquals(main.getString(R.string.tagDialog_noEmptyErr), field.getError().toString());
        assertFalse(add.isEnabled());
        // "hOME" differs from the existing "Home" only in case, and must still be refused as a
        // duplicate.
        field.getEditText().setText("hOME");
        assertEquals(main.getString(R.string.tagDialog_duplicate), field.getError().toString());
        assertFalse(add.isEnabled());
    }
}
