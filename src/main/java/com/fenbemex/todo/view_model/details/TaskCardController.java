/*
 * Builds the task detail card: one field controller per editable task field, all bound to the same
 * root view and the same Task instance, kept in a list so the card can pass close, save and
 * performed-state changes to each of them in creation order. The card registers with the task
 * event facade when it is constructed, so onClose must be called to unregister it. When a
 * performed event arrives for this exact task object, every listed controller is switched between
 * editable and read-only on the UI thread.
 */
package com.fenbemex.todo.view_model.details;

import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view_model.common.AbstractActivity;
import com.fenbemex.todo.view_model.details.field_controllers.CommentController;
import com.fenbemex.todo.view_model.details.field_controllers.ContextController;
import com.fenbemex.todo.view_model.details.field_controllers.DependedTaskController;
import com.fenbemex.todo.view_model.details.field_controllers.ExecutorController;
import com.fenbemex.todo.view_model.details.field_controllers.OrderController;
import com.fenbemex.todo.view_model.details.field_controllers.PrevTaskController;
import com.fenbemex.todo.view_model.details.field_controllers.PriorityController;
import com.fenbemex.todo.view_model.details.field_controllers.ProjectController;
import com.fenbemex.todo.view_model.details.field_controllers.RecurrenceController;
import com.fenbemex.todo.view_model.details.field_controllers.TermController;
import com.fenbemex.todo.view_model.details.field_controllers.TimeController;
import com.fenbemex.todo.view_model.details.field_controllers.TitleController;

import java.util.ArrayList;
import java.util.List;

/**
 * Task Details Controller
 *
 * Collection of view controllers of task object editor
 *
 */


public class TaskCardController implements TaskEventsFacade.TaskObserver {

    /**
     * Contract the card drives for each field controller: onClose and onSave are forwarded by the
     * card's own methods, onPerformEvent receives the task's current performed flag, and
     * updateWidgets redraws the widgets from the task.
     */
    public interface EditableController {
        void onClose();
        void onSave();
        void updateWidgets();
        void onPerformEvent(boolean isPerformed);
    }

    private List<EditableController> mEditableControllers = new ArrayList<>();
    private Task mTask;             // current task

    /**
     * DependedTaskController is built but not added to the list, so it never receives onClose,
     * onSave or performed events.
     */
    TaskCardController(View root, Task task) {
        mTask = task;

        mEditableControllers.add(new TitleController(root, mTask));
        mEditableControllers.add(new TermController(root, mTask));
        mEditableControllers.add(new TimeController(root, mTask));
        mEditableControllers.add(new RecurrenceController(root, mTask));
        mEditableControllers.add(new PrevTaskController(root, mTask));
        mEditableControllers.add(new PriorityController(root, mTask));
        mEditableControllers.add(new ExecutorController(root, mTask));
        mEditableControllers.add(new ProjectController(root, mTask));
        mEditableControllers.add(new ContextController(root, mTask));
        mEditableControllers.add(new CommentController(root, mTask));
        mEditableControllers.add(new OrderController(root, mTask));
        new DependedTaskController(root, mTask);    // действие прямо в конструкторе, т.к. нефизический объект


        ((TextView)root.findViewById(R.id.taskDetails_TextView_CreatedDay)).setText(task.getCreated().toString());

        if(mTask.isStateInPerformed())      // задание выполнено и в режиме readonly
            Snack.show(root, R.string.taskDetails_completed);

        TaskEventsFacade.getInstance().register(this);    // регистрация на события задания
    }

    /**
     * Обработчик событий задания
     */
    @Override
    public void onTaskEvent(TaskEventsFacade.EventType eventType, final Task task, Object internalData) {
        // Reference comparison: an event for a different Task object with equal data is ignored,
        // as is any event type other than S_PERFORMED.
        if(task == mTask && eventType == TaskEventsFacade.EventType.S_PERFORMED)
            AbstractActivity.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Widgets may only be touched on the UI thread, so the loop runs inside
                    // runOnUiThread; the performed flag is read from the task at that moment.
                    for (TaskCardController.EditableController controller : mEditableControllers)
                        controller.onPerformEvent(task.isStateInPerformed());
                }
            });
    }

    /**
     * Закрытие объекта-карточки - убираем регистрацию на события
     */
    void onClose() {
        for (EditableController controller : mEditableControllers)
            controller.onClose();

        // Unregistering after the controllers close means a closed card no longer reacts to task
        // events.
        TaskEventsFacade.getInstance().unregister(this);
    }

    void onSave() {
        for (EditableController controller : mEditableControllers)
            controller.onSave();
    }
}
