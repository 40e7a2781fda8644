/*
 * Edits a task's priority through a spinner whose choices depend on the task state. A deferred
 * task with a time set may take only URGENTLY or DO_TODAY, a deferred task without a time only
 * DO_TODAY, and any other task every priority. The controller listens to task events, rebuilds the
 * choice on time and prev changes, and writes the spinner selection back into the task. When the
 * current priority is not allowed by the new choice, the task takes the spinner's selected item
 * instead. A warning icon is shown for deferred tasks and explains itself in a snack when tapped.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.spinner.SpinnerAdapter;
import com.fenbemex.todo.view.spinner.SpinnerWidget;

/**
 * Контролер приоритета
 */
public class PriorityController extends AbstractEditableController
    implements SpinnerWidget.OnChangeSelectionListener<Priority>, View.OnClickListener, TaskEventsFacade.TaskObserver
{
    private Task mTask;
    private final PriorityWidget mPriorityWidget; // виджет приоритета
    private final View mWarn;                     // иконка отображения предупреждения

    // разные варианты адаптеров приоритета
    private final SpinnerAdapter<Priority> ALL_PRI_ADAPTER;
    private final SpinnerAdapter<Priority> TIME_PRI_ADAPTER;
    private final SpinnerAdapter<Priority> TERM_PRI_ADAPTER;

    public PriorityController(View root, Task task) {
        mTask = task;
        mPriorityWidget = new PriorityWidget(root.findViewById(R.id.taskDetails_Spinner_Priority),
                Priority.values(), mTask.getPriority(), this);

        // готовим все варианты адаптера
        ALL_PRI_ADAPTER = mPriorityWidget.getAdapter();
        // The three adapters are built once, so setPriorityAdapter can detect a change by
        // comparing references.
        TIME_PRI_ADAPTER = mPriorityWidget.createAdapter(new Priority[]{Priority.URGENTLY, Priority.DO_TODAY}, Priority.DEFAULT_NEW_PRIORITY);
        TERM_PRI_ADAPTER = mPriorityWidget.createAdapter(new Priority[]{Priority.DO_TODAY}, Priority.DO_TODAY);

        mWarn = root.findViewById(R.id.taskDetails_image_priorityWarn);
        mWarn.setOnClickListener(this);
        View label = root.findViewById(R.id.taskDetails_label_priority);

        // Registration happens before updateWidgets, and it is matched by the unregister in
        // onClose.
        TaskEventsFacade.getInstance().register(this);  // регистрация слушателя событий
        updateWidgets();
        setPerformChangedViews(mPriorityWidget.getSpinner(), label);
        onPerformEvent(task.isStateInPerformed());
    }

    @Override
    public void onChangeSelection(Priority item, int position, int id) {
        // The check skips a write when the spinner reports the value the task already has.
        if (mTask.getPriority() != item)
            mTask.setPriority(item);
    }

    @Override
    public void onClose() {
        TaskEventsFacade.getInstance().unregister(this); // снимаем исполнителя событий
    }

    @Override
    public void onTaskEvent(TaskEventsFacade.EventType eventType, Task src, Object param) {
        // реагируем только на поддерживаемые события
        if (src == mTask  &&
                eventType.in(TaskEventsFacade.EventType.A_TIME,
                        TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV,
                        TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV,
                        TaskEventsFacade.EventType.A_PREV_DISCARDS_TIME,
                        TaskEventsFacade.EventType.A_PREV) )
            updateWidgets();
    }


    @Override
    public void updateWidgets() {
        if ( mTask.isStateDeferred() ) {  // для отложенных заданий набор приоритетов зависит от времени
            mWarn.setVisibility(View.VISIBLE);

            if ( mTask.getTaskTime().isTimeSet() )
                setPriorityAdapter(TIME_PRI_ADAPTER);
            else
                setPriorityAdapter(TERM_PRI_ADAPTER);

        } else {  // для обычных заданий доступны все приоритеты
            mWarn.setVisibility(View.GONE);
            setPriorityAdapter(ALL_PRI_ADAPTER);
        }
    }

    /**
     * Изменение адаптера спинера. При изменении адаптера, текущий выбор также может сброситься на первый
     * @param adapter - новый адаптер
     */
    private void setPriorityAdapter(SpinnerAdapter<Priority> adapter) {

        // Only a real change of adapter touches the selection, so repeated updateWidgets calls in
        // the same state leave the spinner alone. Example: a normal task whose priority is
        // URGENTLY becomes deferred without a time, and the spinner switches to TERM_PRI_ADAPTER.
        // URGENTLY is not found in it, so the task's priority is set from the widget's selected
        // item.
        if (mPriorityWidget.getAdapter() != adapter) {
            mPriorityWidget.setAdapter(adapter);

            // восстанавливаем текущий выбор, если он есть в новом адаптере
            if ( adapter.getPosition( mTask.getPriority()) != AdapterView.INVALID_POSITION )
                mPriorityWidget.setSelected(mTask.getPriority());
            else
                mTask.setPriority( mPriorityWidget.getSelectedItem() );  // текущее значение не подходит. Надо его обновить
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view id, and only the warning icon reacts.
        if (view.getId() == mWarn.getId())
            Snack.show(mWarn, R.string.taskDetails_warn_priority);
    }
}
