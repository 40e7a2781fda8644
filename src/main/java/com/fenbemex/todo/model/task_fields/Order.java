/*
 * Three ordering levels for a task, with NORMAL as the default.
 */
package com.fenbemex.todo.model.task_fields;

public enum Order{
	LOW, NORMAL, HIGH;
	public static final Order DEFAULT_ORDER = NORMAL;
}
