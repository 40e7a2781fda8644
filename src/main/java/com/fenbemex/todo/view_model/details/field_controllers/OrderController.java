/*
 * Binds a task's order to a seek bar and an icon. The bar starts at the ordinal of the current
 * order. Each progress change stores Order.values()[progress] in the task, and the icon's image
 * level then follows the new ordinal.
 */
package com.fenbemex.todo.view_model.details.field_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_fields.Order;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.SeekWidget;

/**
 * Контролер очерёдности
 */
public class OrderController extends AbstractEditableController implements SeekWidget.SeekWidgetListener {
    private Task mTask;
    private ImageView mOrderIcon;

    public OrderController(View root, Task task) {

        mOrderIcon = root.findViewById(R.id.taskDetails_image_order);
        TextView orderLabel = root.findViewById(R.id.taskDetails_label_order);
        SeekBar seekBar = root.findViewById(R.id.taskDetails_seekBar_order);
        mTask = task;
        SeekWidget seekWidget = new SeekWidget(seekBar, task.getOrder().ordinal(), this);

        updateWidgets();

        setPerformChangedViews(seekWidget.getSeekBar(), orderLabel);
        onPerformEvent(task.isStateInPerformed());
    }

    @Override
    public void onProgressChanged(int progress) {
        // The progress is used directly as an index into Order.values(), so the bar's range must
        // stay within the number of Order constants, or the array access throws. For example,
        // progress 2 selects the third constant.
        mTask.setOrder( Order.values()[progress] );
        updateWidgets();
    }

    /**
     * Обновление виджетов
     */
    @Override
    public void updateWidgets() {
        mOrderIcon.setImageLevel(mTask.getOrder().ordinal());
    }
}
