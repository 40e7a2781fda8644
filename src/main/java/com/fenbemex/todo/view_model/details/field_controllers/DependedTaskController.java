/*
 * Shows, on a task's details screen, the tasks whose previous task is the given one. It scans
 * every task in TaskList and collects the titles of those whose prev equals this task. It hands
 * the titles to an ExpandedPanel and writes a count with a plural word into the caption.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;

import java.util.ArrayList;

/**
 * Список заданий, зависящих от данного
 */

public class DependedTaskController {

    /**
     * Виджет зависимых заданий
     * @param root - активное окно задания
     * @param task - задание, для которого ищутся зависимые
     */
    @SuppressLint("SetTextI18n")
    public DependedTaskController(@NonNull View root, @NonNull Task task) {
        ArrayList<String> list = getDependentTasks(task);

        TextView label = root.findViewById(R.id.taskDetails_state_dependentTask);
        new ExpandedPanel(label,
                (ImageButton)root.findViewById(R.id.taskDetails_dependent_expand),
                (ImageButton)root.findViewById(R.id.taskDetails_dependent_collapse),
                (RecyclerView)root.findViewById(R.id.taskDetails_dependent_panel),
                list, 1, null).refreshPanel();

        int size = list.size();
        // With no dependents the caption text is null. Otherwise it is the count, a space and the
        // plural form for that count: for example, 3 gives "3 " followed by the quantity string
        // chosen for 3.
        label.setText( size==0? null : size + " " +
                root.getResources().getQuantityString(R.plurals.task_plural, size) );
    }

    private static ArrayList<String> getDependentTasks(@NonNull Task task) {

        ArrayList<String> list = new ArrayList<>();
        // The null check runs before equals, so tasks without a previous task are skipped. Each
        // match is listed by its toString.
        for (Task t : TaskList.getTasks() )
            if (t.getPrev()!=null  &&  task.equals(t.getPrev()) )
                list.add(t.toString() );

        return list;
    }
}
