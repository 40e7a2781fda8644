package com.fenbemex.todo.model.events;

import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.model.Task;

/**
 * Шина событий задач: сообщает всем наблюдателям об изменениях задач
 */
public class TaskEventsFacade extends ObservableSubject<TaskEventsFacade.TaskObserver> {
	private static TaskEventsFacade sInstance;

	public interface TaskObserver extends ObservableSubject.Observer {
		void onTaskEvent(EventType eventType, Task task, Object param);
	}

	/** S_ - a state changed, A_ - an attribute changed */
	public enum EventType {
		CREATED, LOADED, DELETED, PREV_STATE, TIMER, S_PERFORMED,
		A_TITLE, A_PRIORITY, A_ORDER, A_TIME, A_TIME_DISCARDS_PREV, A_PREV, A_PREV_DISCARDS_TIME,
		A_PROJECT, A_EXECUTOR, A_CONTEXT, A_RECURRENCE, A_COMMENT;

		/** true if this type is one of the given types; null gives false */
		public boolean in(EventType... types) {
			return types != null && TObjects.in(this, types);
		}
	}

	public static synchronized TaskEventsFacade getInstance() {
		if(sInstance == null)
			sInstance = new TaskEventsFacade();
		return sInstance;
	}

	public static void send(EventType type, Task task) {
		send(type, task, null);
	}

	/** notifies synchronously on the caller's thread */
	public static void send(EventType type, Task task, Object param) {
		getInstance().notifyAllObservers(type, task, param);
	}

	@Override
	protected void notifyObserver(TaskObserver observer, Object[] attributes) {
		observer.onTaskEvent((EventType)attributes[0], (Task)attributes[1], attributes[2]);
	}
}
