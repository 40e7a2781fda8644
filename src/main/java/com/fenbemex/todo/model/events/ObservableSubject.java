package com.fenbemex.todo.model.events;

import com.fenbemex.todo.common.ArraySet;
import com.fenbemex.todo.common.TSystem;

/**
 * Базовый класс для типобезопасных наблюдаемых событий
 */
public abstract class ObservableSubject <T extends ObservableSubject.Observer> {
	private ArraySet<T> mObservers = new ArraySet<>();

	public interface Observer {}
	/**
	 * Зарегистрировать наблюдателя.
	 * Повторная регистрация того же наблюдателя считается ошибкой
	 */
	public void register(T observer) {
		// Registering the same observer twice is treated as an error, so each observer gets at
		// most one call per event.
		TSystem.approveThat(!mObservers.contains(observer), "attempt to re-register the observer");
		mObservers.add(observer);
	}


	public void unregister(T observer) {
		TSystem.approveThat(mObservers.contains(observer), "attempt to unregister nonexistent observer");
		mObservers.remove(observer);
	}

	/**
	 * Известить всех о событии.
	 * Могут быть дополнительные параметры
	 */
	protected synchronized void notifyAllObservers(Object...attributes) {
		for(T observer : mObservers) {
			notifyObserver(observer, attributes);
		}
	}

	/**
	 * The subclass turns the attributes into the call specific to its observer type.
	 */
	protected abstract void notifyObserver(T observer, Object[] attributes);
}
