package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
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

/** Job 32: a task made to wait for a previous one, chosen in the search dialog of its card. */
@RunWith(RobolectricTestRunner.class)
public class PrevTaskTest {
    @After
    public void closeCard() {
        close();
    }

    /** searches the title in the previous-task dialog and taps the row found */
    private static PrevTaskDialog choose(Activity card, Task prev) {
        card.findViewById(R.id.taskDetails_label_prevTask).performClick();
        PrevTaskDialog dialog = dialog(PrevTaskDialog.class);
        ((SearchView) dialog.getDialog().findViewById(R.id.prev_searchView)).setQuery(prev.toString(), false);
        idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.tasks_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.search_taskName)).getText().toString().equals(prev.toString()))
                row.performClick();
        }
        idle();
        return dialog;
    }

    // job 32: B waits for A; A's card lists 1 follower; completing A activates B with a snack
    @Test
    public void completingPreviousActivatesFollower() {
        MainActivity main = Launch.start();
        Task a = task("Chain A");
        Task b = task("Chain B");
        Activity card = open(main, b);
        choose(card, a);
        assertSame(a, b.getPrev());
        assertFalse(b.isStateActive());
        assertEquals("Chain A", ((TextView) card.findViewById(R.id.taskDetails_textView_prevTask)).getText().toString());
        close();

        card = open(main, a);
        assertEquals("1 task", ((TextView) card.findViewById(R.id.taskDetails_state_dependentTask)).getText().toString());
        card.findViewById(R.id.toolbar_perform).performClick();
        assertTrue(b.isStateActive());
        assertEquals(main.getString(R.string.task_activated, "Chain B"), snack(card));
    }

    // job 32: a task that already follows this one is refused, and the dialog stays
    @Test
    public void followerCannotPrecede() {
        MainActivity main = Launch.start();
        Task c = task("Chain C");
        Task d = task("Chain D");
        d.setPrev(c);
        PrevTaskDialog dialog = choose(open(main, c), d);
        assertNull(c.getPrev());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(main.getString(R.string.succeeding_task), snack(dialog.getDialog().getWindow().getDecorView()));
    }
}
