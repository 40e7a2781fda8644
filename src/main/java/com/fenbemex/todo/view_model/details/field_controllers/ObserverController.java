package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;

/** контроллер, который может подключить к себе слушатель событий*/
abstract class ObserverController extends GenericController implements TaskEventsFacade.TaskObserver {
    /**
     * This stays null until setEventFilter is called. Subclasses set it right after calling super.
     */
    private TaskEventsFacade.EventType[] mEventTypes;   // типы, требующие обновление виджетов

    /**
     * конструктор
     * @param root - коневой фрагмент
     * @param task - задание для данного контроллера
     * @param label_id - ресурс на название контроллера
     * @param state_id - ресурс на отображение текущего значения
     * @param clear_id - ресурс на кнопку очистки
     */
    ObserverController(View root, Task task, int label_id, int state_id, int clear_id) {
        // Registration happens in the constructor, so every instance must be closed with onClose
        // to unregister.
        super(root, task, label_id, state_id, clear_id);

        // подключаем слушатель событий
        TaskEventsFacade.getInstance().register(this);
    }

    /** задать определённые события для реакции */
    void setEventFilter(TaskEventsFacade.EventType ... eventTypes) { mEventTypes = eventTypes; }

    @Override
    public void onTaskEvent(TaskEventsFacade.EventType eventType, Task src, Object param) {

        // фильтрация по типу события
        if (src == mTask  &&  eventType.in(mEventTypes) ) {
            updateWidgets();
        }
    }

    // Отключение слушателя событий
    @Override
    public void onClose() {
        TaskEventsFacade.getInstance().unregister(this);
    }
}
