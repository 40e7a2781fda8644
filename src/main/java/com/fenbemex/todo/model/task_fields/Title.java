/*
 * Holds a task's title and accepts only non-empty names that no other task uses, compared
 * case-insensitively after trimming.
 */
package com.fenbemex.todo.model.task_fields;

import com.fenbemex.todo.common.TextUtils;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.todo.R;

/**
 * Заголовок задачи
 */
public class Title extends DBObject {
	private String mTaskName;

	public String getTaskName() {
		return mTaskName;
	}

	public boolean setTaskName(String taskName) {
		// validate returns an error string resource id, or 0 when the name is valid; the name is
		// stored trimmed.
		int errTextCode = validate(taskName);
		if (errTextCode == 0) {
			mTaskName = taskName.trim();
			update();
			return true;
		} else
			return false;
	}

	/**
	 * Проверка заголовка
	 */
	public int validate(String taskTitle) {
		if (TextUtils.empty(taskTitle))
			return R.string.error_fieldIsEmpty;

		// Skips this very Title by reference, and tasks that have no name yet.
		for (Task task : TaskList.getTasks())
			if (task.getTitle() != this && task.getTitle().getTaskName() != null && TextUtils.insensitiveEquals(task.getTitle().getTaskName(), taskTitle.trim()))
				return R.string.error_exists;

		return 0;
	}
}
