/*
 * Task priority levels; title is taken by ordinal, so PRIORITY_TITLES must follow the order of the
 * constants.
 */
package com.fenbemex.todo.model.task_fields;

import com.fenbemex.todo.common.ResourceConstants;

/**
 * Приоритет задачи
 */
public enum Priority{
	URGENTLY, DO_TODAY, IMPORTANT, NO_IMPORTANT;
	public static final Priority DEFAULT_PRIORITY = DO_TODAY;
	public static final Priority DEFAULT_NEW_PRIORITY = DO_TODAY;
	public final String title = ResourceConstants.PRIORITY_TITLES[ordinal()];
}
