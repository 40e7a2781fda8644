package com.fenbemex.todo.view_model.common;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.ObservableSubject;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.model.task_filters.TaskFilter;

/**
 * Шина событий интерфейса: карточка задачи, загрузка списка и смена фильтров
 */
public class InterfaceEventsFacade extends ObservableSubject<InterfaceEventsFacade.EventObserver> implements TaskFilter.OnFilterChangeListener {
    private static InterfaceEventsFacade sInstance;

    public enum Event { OPEN_CARD, CLOSE_CARD, CHANGE_TASK, CHANGE_TASK_REQUEST, FILTER_CHANGED, LIST_LOADED }

    /** how the card was closed */
    public enum SubEvent { TASK_CONFIRM, TASK_WAS_SAVED, TASK_UNCHANGED, TASK_CANCEL, TASK_DELETE }

    public interface EventObserver extends ObservableSubject.Observer {
        void onInterfaceEvent(Event type, Object param);
    }

    /** parameter of the card events */
    public static class CardMsg {
        public final SubEvent subEvent;
        /** the task of the closed card */
        public final Task task;
        /** the task to open in the card instead */
        public final Task taskToChange;

        public CardMsg(SubEvent subEvent, Task task, Task taskToChange) {
            this.subEvent = subEvent;
            this.task = task;
            this.taskToChange = taskToChange;
        }
    }

    /** every filter change is sent as FILTER_CHANGED */
    private InterfaceEventsFacade() {
        FilterManager.setChangeFilterListener(this);
    }

    public static synchronized InterfaceEventsFacade getInstance() {
        if (sInstance == null)
            sInstance = new InterfaceEventsFacade();
        return sInstance;
    }

    public static void send(Event type, Object param) {
        getInstance().notifyAllObservers(type, param);
    }

    @Override
    public void onFilterChanged(TaskFilter filter) {
        send(Event.FILTER_CHANGED, filter);
    }

    @Override
    protected void notifyObserver(EventObserver observer, Object[] attributes) {
        observer.onInterfaceEvent((Event) attributes[0], attributes[1]);
    }
}
