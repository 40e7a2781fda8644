package com.fenbemex.todo.view_model.details.field_controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Constants;

/** Контроллер предыдущего задания */

public class PrevTaskController extends ObserverController {
    private TextView mPrevTaskTitle;    // ссылка на предыдущее задание
    private ImageView mCompletedIco;    // иконка "задание завершено"
    private LinearLayout mLayout;       // основной слой

    public PrevTaskController(View root, Task task) {

        super(root, task, R.id.taskDetails_label_prevTask, R.id.taskDetails_prevTask_state, R.id.taskDetails_clearPrev);
        // The field refreshes when the previous task changes, and when time and previous task
        // override each other.
        setEventFilter(TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV, TaskEventsFacade.EventType.A_PREV,
                TaskEventsFacade.EventType.A_PREV_DISCARDS_TIME);

        // The title and the completed icon also open the chooser. The title is handled in onClick
        // below.
        mPrevTaskTitle = setClickable(R.id.taskDetails_textView_prevTask);
        mCompletedIco = setClickable(R.id.taskDetails_ico_prevComp);
        mLayout = root.findViewById(R.id.taskDetails_layout_prev);

        updateWidgets();
    }

    /**
     * добавлен предыдущий, либо удален, поэтому надо обновить всё поля, связанные с наследованием времени
     */
    @Override
    public void updateWidgets() {

        if ( mTask.getPrev() != null ) {

            show(mLayout, mPrevTaskTitle);
            mPrevTaskTitle.setText(mTask.getPrev().toString());
            // A completed previous task is shown at half opacity, and the completed icon appears.
            mPrevTaskTitle.setAlpha( mTask.getPrev().isStateCompleted()? Constants.OPAQUE_MID:Constants.OPAQUE_FULL );
            mCompletedIco.setVisibility( mTask.getPrev().isStateCompleted()? View.VISIBLE: View.GONE );
            // An empty string rather than null marks the field as set, which enables the clear
            // button. The title view shows the name instead.
            setState("");
        } else {

            hide(mLayout, mPrevTaskTitle, mCompletedIco);  // прячем ссылку на предыдущее дело
            setState(null);
        }
    }

    @Override
    void onAction() {
        // The dialog receives this task's record id, so it can exclude the task and reject tasks
        // that succeed it.
        createDialog(new PrevTaskDialog(), BundleWrapper.toBundle(mTask.getRecordID()));
    }

    @Override
    void onClear() {
        // Widgets are not refreshed here directly.
        mTask.setPrev(null);
    }

    @Override
    public void onCloseDialog(int resultCode, Bundle reply_bundle) {
        // The reply carries the chosen record id. resultCode is not checked, because the dialog
        // replies only with OK.
        Task newPrev = TaskList.getById( BundleWrapper.getLong(reply_bundle) );
        mTask.setPrev(newPrev);
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);

        // super.onClick covers the label, state and clear button. The title and the completed icon
        // are not among them, so onAction runs once.
        if ( view.getId() == mPrevTaskTitle.getId() || view.getId() == mCompletedIco.getId() )
            onAction();
    }
}
