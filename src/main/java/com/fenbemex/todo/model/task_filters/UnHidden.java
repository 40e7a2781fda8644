package com.fenbemex.todo.model.task_filters;

import com.fenbemex.todo.model.Task;

import java.util.HashSet;
import java.util.Set;

/** Always on: hides the tasks marked for deletion while their undo is offered */
public class UnHidden extends AbstractFilter {

    private final Set<Task> mHidden = new HashSet<>();

    UnHidden() {
        mSet = true;
    }

    @Override
    boolean isTaskFiltered(Task task) {
        return !mHidden.contains(task);
    }

    public void hide(Task task) {
        if(mHidden.add(task))
            onFilterChanged();
    }

    public void show(Task task) {
        if(mHidden.remove(task))
            onFilterChanged();
    }

    /** the live set: removing from it shows the task again */
    public Set<Task> getHiddenTasks() {
        return mHidden;
    }

    public boolean anyHiddenTasks() {
        return !mHidden.isEmpty();
    }
}
