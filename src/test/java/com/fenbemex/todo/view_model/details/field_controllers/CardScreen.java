package com.fenbemex.todo.view_model.details.field_controllers;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.common.AbstractActivity;
import com.fenbemex.todo.view_model.details.Card;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;


import static org.robolectric.Shadows.shadowOf;

/** The user's steps around a task card: a titled task, its row in the list, its card opened by a tap on the row. */
public final class CardScreen {
    /** a new task with this title, as the list's "+" and the title field make it */
    public static Task task(String title) {
        Task task = TaskList.addNew();
        task.getTitle().setTaskName(title);
        TaskEventsFacade.send(TaskEventsFacade.EventType.A_TITLE, task);
        idle();
        return task;
    }

    /** the list row that shows the task's title */
    public static View row(MainActivity main, Task task) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (task.toString().equals(((TextView) row.findViewById(R.id.taskListItem_title)).getText().toString()))
                return row;
        }
        return null;
    }

    /** the row's text slot n (0..2) */
    public static String slot(MainActivity main, Task task, int n) {
        int[] ids = {R.id.taskListItem_pos1, R.id.taskListItem_pos2, R.id.taskListItem_pos3};
        return ((TextView) row(main, task).findViewById(ids[n])).getText().toString();
    }

    private static Card sCard;

    /** taps the task's row and shows the card that the tap starts */
    public static Activity open(MainActivity main, Task task) {
        row(main, task).performClick();
        sCard = Card.open(main);
        return sCard.activity();
    }

    /** leaves the card that is open with Save, so that its edits are committed (call after each test) */
    public static void close() {
        if (sCard == null)
            return;
        if (!sCard.activity().isFinishing())
            sCard.activity().findViewById(R.id.toolbar_save).performClick();
        sCard.closed();
        sCard = null;
    }

    /** the dialog fragment of this class that the current activity shows */
    public static <T extends Fragment> T dialog(Class<T> cls) {
        idle();
        T found = null;
        for (Fragment f : AbstractActivity.getCurrentActivity().getSupportFragmentManager().getFragments())
            if (cls.isInstance(f))
                found = cls.cast(f);
        return found;
    }

    /** the text of the snack shown in the activity, or null */
    public static String snack(Activity activity) {
        return snack(activity.getWindow().getDecorView());
    }

    /** the text of the snack shown in the window of this view (e.g. a dialog's), or null */
    public static String snack(View view) {
        idle();
        return ListScreen.snack(view);
    }

    public static String text(Activity activity, int id) {
        idle();
        return ((com.fenbemex.todo.view.edit.ITextView) activity.findViewById(id)).getText();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
