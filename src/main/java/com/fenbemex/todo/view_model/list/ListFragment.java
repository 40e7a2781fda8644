/*
 * Hosts the task list screen. It inflates the layout, creates the list, empty-message and banner
 * controllers over it, and registers itself with both event facades. Task events are forwarded to
 * the two controllers on the UI thread, and interface events are forwarded directly. OPEN_CARD and
 * the + button both open the details activity after setting the list controller's new-task flag.
 * Tasks hidden for deletion leave TaskList for good when the fragment pauses or loses focus.
 */
package com.fenbemex.todo.view_model.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.Exclusiveness;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.details.DetailsActivity;

import java.util.Iterator;

public class ListFragment extends Fragment implements View.OnClickListener, TaskEventsFacade.TaskObserver, InterfaceEventsFacade.EventObserver {
    private ListController mListController;
    private EmptyMsgController mEmptyMsgController;

    public ListFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);

        FloatingActionButton actionBut = root.findViewById(R.id.floatingActionButton);
        actionBut.setOnClickListener(this);

        // The controllers are created before registering with the facades, so every forwarded
        // event finds them set.
        mListController = new ListController(root);
        mEmptyMsgController = new EmptyMsgController(root);

        new BannerController(root);

        TaskEventsFacade.getInstance().register(this);
        InterfaceEventsFacade.getInstance().register(this);

        return root;
    }

    /**
     * При потере фокуса удаляет задачи, помеченные на удаление
     */
    void onFocusLost(){
        TSystem.debug(this, "ON_FOCUS_LOST");
        removeMarkedTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
        TSystem.debug(this, "ON_PAUSE");
        removeMarkedTasks();
    }

    /**
     * Окончательно удаляет задачи, помеченные на удаление
     */
    private void removeMarkedTasks() {
        if(FilterManager.unhidden().anyHiddenTasks()) {
            // An explicit iterator lets it.remove() take each task out of the hidden-task
            // collection right after it leaves TaskList, which a for-each loop could not do.
            for (Iterator<Task> it = FilterManager.unhidden().getHiddenTasks().iterator(); it.hasNext(); ) {
                TaskList.remove(it.next());
                it.remove();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching controllers whose views are gone;
        // onCreateView registers again for a new view.
        TaskEventsFacade.getInstance().unregister(this);
        InterfaceEventsFacade.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) { // обработка кнопки "+"
        Task newTask = TaskList.addNew();
        Exclusiveness filter = Exclusiveness.getExclusiveFilter();

        // Only a Choice exclusive filter is copied into the new task; any other kind, or none,
        // leaves the task untouched.
        if(filter instanceof Choice)
            ((Choice)filter).putInTask(newTask);

        openTaskCard(newTask, true);
    }

    /**
     * Реагирует на результат работы диалоговых окон, в которых был выбор
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DialogHelper.onCloseDialog( requestCode, resultCode, data);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Model observer
    /**
     * см ListController
     */
    @Override
    public void onTaskEvent(final TaskEventsFacade.EventType type, final Task task, final Object param) {
        // runOnUiThread runs the controllers' view updates on the UI thread, whichever thread
        // delivered the event.
        getActivity().runOnUiThread(()-> {
            mListController.onTaskEvent(type, task, param);
            mEmptyMsgController.onTaskEvent(type, task, param);
        });
    }


    /**
     * см ListController
     */
    @Override
    public void onInterfaceEvent(InterfaceEventsFacade.Event type, Object param) {
        // OPEN_CARD is handled here and not passed to the controllers; it opens an existing task,
        // so the new-task flag becomes false.
        if (type == InterfaceEventsFacade.Event.OPEN_CARD) {
            this.openTaskCard( (Task)param, false);
        }else{
            mListController.onInterfaceEvent(type, param);
            mEmptyMsgController.onInterfaceEvent(type, param);
        }
    }

    /**
     * Открывает task в карточке
     * @param task карточка этого таска должна быть открыта
     * @param isNew этот таск только что создан
     */
    void openTaskCard(Task task, boolean isNew){
        // The flag is written before the activity starts, so card events coming back to
        // ListController can tell whether the task was new.
        mListController.isNewTaskInCard.set(isNew);
        startActivity(DetailsActivity.getIntent(task.getRecordID()));
    }
}
