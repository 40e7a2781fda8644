/*
 * Robolectric test that takes both the executor and the project off a task through its card. The
 * task, its executor and its project are set on the model before launch, so the list shows the
 * task from the start. The card is reached by a row click and Card.open rather than through
 * CardScreen. Typing the executor reuses ProjectControllerTest.typeExecutor. After Save, the test
 * checks the model and the list row.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenbemex.todo.view_model.list.ListScreen.newTask;
import static com.fenbemex.todo.view_model.details.field_controllers.ProjectControllerTest.typeExecutor;
import static com.fenbemex.todo.view_model.list.ListScreen.row;
import static com.fenbemex.todo.view_model.list.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Taking the executor and the project off a task on its card. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorControllerTest {

    // jobs 25, 26: a blank executor and a cleared project leave the task without either
    @Test
    public void blankExecutorAndClearedProjectLeaveNone() {
        // Made before Launch.start, so the list already holds the task when the activity first
        // lays out.
        Task task = newTask("Sweep yard");
        task.setExecutor(new StringContainer("Ann"));
        ProjectsSet.getInstance().add("Yard");
        // getLastAdded gives the tag just added, so the task is tied to the same "Yard" object
        // held by the set.
        task.setProject(ProjectsSet.getInstance().getLastAdded());
        MainActivity main = Launch.start();
        row(main, "Sweep yard").performClick();
        Card card = Card.open(main);

        // Two spaces are blank text, which the card must treat as no executor.
        typeExecutor(card, "  ");
        card.activity().findViewById(R.id.taskDetails_clearProject).performClick();
        card.activity().findViewById(R.id.toolbar_save).performClick();
        // closed() finishes the card's bookkeeping once Save has been tapped.
        card.closed();

        // assertSame checks identity, so both fields must hold the one shared empty tag, not just
        // an equal value.
        assertSame(Tags.EMPTY_TAG, task.getExecutor());
        assertSame(Tags.EMPTY_TAG, task.getProject());
        View row = row(main, "Sweep yard");
        // The row's first slot shows the executor, and with none it is empty.
        assertEquals("", text(row, R.id.taskListItem_pos1));
    }
}
