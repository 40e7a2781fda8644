package com.fenbemex.todo.view_model.list;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the task list shows: its rows, found by title, and the snack's text; a task for it. */
public final class ListScreen {

    /** a new task with this title, as TaskList.addNew and the title make it */
    public static Task newTask(String title) {
        Task task = TaskList.addNew();
        assertTrue(task.getTitle().setTaskName(title));
        return task;
    }

    /** lets posted work and the next frames run, so the list is laid out again */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** the rows of the list, top to bottom, each scrolled into view */
    public static List<View> rows(Activity list) {
        settle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            settle();
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    public static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list))
            titles.add(text(row, R.id.taskListItem_title));
        return titles;
    }

    /** the row that shows the title, scrolled into view, or null */
    public static View row(Activity list, String title) {
        for (View row : rows(list))
            if (title.equals(text(row, R.id.taskListItem_title)))
                return row;
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the text of the snack shown in the view tree, or null */
    public static String snack(View root) {
        View text = root.getRootView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** the snack's text in the activity */
    public static String snack(Activity activity) {
        return snack(activity.getWindow().getDecorView());
    }
}
