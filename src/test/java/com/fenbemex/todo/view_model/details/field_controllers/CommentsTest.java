/*
 * Robolectric tests that drive a task's comments dialog the way a user would. Each test launches
 * the list, makes a titled task, opens its card, and taps the card's comment field to open the
 * dialog. It then checks the card labels, the list row and the task model. The add helper runs the
 * whole add round trip, and the hook after each test closes whatever card was opened.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenbemex.todo.view_model.details.field_controllers.CardScreen.*;
import static org.junit.Assert.*;

/** Job 23: a task's comments, added, edited and deleted in the comments dialog of its card. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @After
    public void closeCard() {
        // CardScreen keeps the open card in a static field, so the next test would otherwise start
        // with a stale card; close returns at once when no card was opened.
        close();
    }

    /**
     * Each call taps the comment field again, so the dialog is found anew each time. dialog()
     * keeps the last matching fragment in the manager's list, so a later add works on the newest
     * dialog. The returned dialog is left open.
     */
    private static CommentDialog add(Activity card, String text) {
        card.findViewById(R.id.taskDetails_comment).performClick();
        CommentDialog dialog = dialog(CommentDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.dlg_description_newItem)).setText(text);
        dialog.getDialog().findViewById(R.id.addButton).performClick();
        // Runs the queued main-looper work so the card labels already show the new comment when
        // the caller asserts.
        idle();
        return dialog;
    }

    private static String shown(Activity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    // job 23: two comments → the card shows the latest and "+ 1"; the row shows it too
    @Test
    public void addShowsLatestAndCount() {
        MainActivity main = Launch.start();
        Task task = task("Comments A");
        Activity card = open(main, task);
        add(card, "first");
        add(card, "second");
        assertEquals("second", shown(card, R.id.taskDetails_comment));
        // With two comments, the card shows the latest one and counts the rest: 2 comments give "+
        // 1".
        assertEquals("+ 1", shown(card, R.id.taskDetails_comment_count));
        // Slot 0 of the list row, the first text position, is expected to repeat the latest
        // comment.
        assertEquals("second", slot(main, task, 0));
    }

    // job 23: blank text leaves the Add button disabled
    @Test
    public void blankCommentCannotBeAdded() {
        MainActivity main = Launch.start();
        Activity card = open(main, task("Comments B"));
        card.findViewById(R.id.taskDetails_comment).performClick();
        CommentDialog dialog = dialog(CommentDialog.class);
        EditText field = dialog.getDialog().findViewById(R.id.dlg_description_newItem);
        field.setText("x");
        assertTrue(dialog.getDialog().findViewById(R.id.addButton).isEnabled());
        // Spaces alone count as blank, so "x" first proves the button can be enabled and this line
        // proves it is disabled again.
        field.setText("   ");
        assertFalse(dialog.getDialog().findViewById(R.id.addButton).isEnabled());
    }

    // job 23: a tap on a comment's date edits it; OK stores the text, and Back reports the change
    @Test
    public void editAndDeleteThroughTheDate() {
        MainActivity main = Launch.start();
        Task task = task("Comments C");
        Activity card = open(main, task);
        add(card, "old one");
        add(card, "typo");
        card.findViewById(R.id.taskDetails_comment).performClick();
        CommentDialog dialog = dialog(CommentDialog.class);
        RecyclerView list = dialog.getDialog().findViewById(R.id.dlg_description_cardsList);
        idle();
        // After the edit, the test expects this first row to be the comment that stays and is
        // shown as the latest.
        android.view.View first = list.getChildAt(0);
        first.findViewById(R.id.dateView).performClick();
        EditText edit = ((com.fenbemex.todo.view.edit.EditFreezeView) first.findViewById(R.id.commentView)).getEditTextView();
        edit.setText("fixed");
        first.findViewById(R.id.buttonOk).performClick();
        list.getChildAt(1).findViewById(R.id.buttonDelete).performClick();
        // cancel() is what Back does to a dialog; the card must pick up the changes from it, since
        // no OK is pressed here.
        dialog.getDialog().cancel();
        idle();
        assertEquals("fixed", shown(card, R.id.taskDetails_comment));
        // With a single comment left there is nothing beyond the latest to count, so the count
        // label is empty rather than "+ 0".
        assertEquals("", shown(card, R.id.taskDetails_comment_count));
        assertEquals(1, task.getComments().getList().size());
    }
}
