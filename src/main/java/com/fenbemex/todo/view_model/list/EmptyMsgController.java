package com.fenbemex.todo.view_model.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;

/**
 * Сообщение если ни одна задача не выбрана
 */
public class EmptyMsgController implements TaskEventsFacade.TaskObserver, InterfaceEventsFacade.EventObserver {
    private TextView mEmptyMsg;
    private ImageView mEmptyImage;

    EmptyMsgController(View root){
        mEmptyMsg = root.findViewById(R.id.empty_list_msg);
        mEmptyImage = root.findViewById(R.id.empty_list_image);
        emptyMessageUpdate();
    }

    /**
     * Вызывается если модель сигнализирует об изменении списка задач
     * @param type какое событие инициировало оповещение
     * @param task какая задача была затронута (может быть null)
     * @param param не имеет значения
     */
    @Override
    public void onTaskEvent(TaskEventsFacade.EventType type, Task task, Object param) {
        emptyMessageUpdate();
    }

    @Override
    public void onInterfaceEvent(InterfaceEventsFacade.Event type, Object param) {
        emptyMessageUpdate();
    }

    private void emptyMessageUpdate(){
        // Tasks marked for deletion are still in TaskList, so they are subtracted. A list holding
        // only pending deletions counts as empty.
        if(TaskList.getTasks().size() - FilterManager.unhidden().getHiddenTasks().size() == 0){
            mEmptyImage.setVisibility(View.VISIBLE);
            mEmptyMsg.setText(R.string.no_tasks);

        }else if(FilterManager.computeFilteredTaskList().isEmpty()){
            mEmptyImage.setVisibility(View.VISIBLE);
            mEmptyMsg.setText(R.string.all_tasks_filtered);
        }else{
            // INVISIBLE rather than GONE, so the image keeps its place in the layout.
            mEmptyImage.setVisibility(View.INVISIBLE);
            mEmptyMsg.setText("");
        }
    }
}
