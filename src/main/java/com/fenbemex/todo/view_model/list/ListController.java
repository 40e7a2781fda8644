/*
 * Keeps the RecyclerView of tasks in step with the filtered, sorted task list. Task events and
 * card interface events both end in updateRecyclerView, which diffs the widget's list against a
 * fresh sorted one by inserting, deleting and moving rows, and then usually scrolls to the top.
 * Deleting a task only hides it and offers undo in a snack. The task leaves TaskList once the
 * snack is dismissed without undo.
 */
package com.fenbemex.todo.view_model.list;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TObjects;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.common.Time;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.task_filters.Choice;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.common.delay.DelayController;

import java.util.Collections;
import java.util.List;

/**
 * Компонент контролирует список активных задач в тудушке
 */
public class ListController implements TaskEventsFacade.TaskObserver, InterfaceEventsFacade.EventObserver, ListItemView.ItemHandler {
    /**
     * Passed to Snack.show as the undo snack's duration.
     */
    public static final int DELETE_SNACK_DURATION = 4500;

    private RecyclerViewWidget<Task> mTasksRecyclerView; // recycler_view

    final private View mRoot;

    /**
     * Set by the first task event seen at time zero so the full rebuild runs once; cleared by the
     * next event at any other time.
     */
    private boolean mMidNightPerformed = false;

    /** в ListFragment нажали + и открыли карточку новой задачи */
    PersistentValues.PVBoolean isNewTaskInCard;

    ListController(View root) {
        mRoot  = root;
        mTasksRecyclerView = new RecyclerViewWidget<>(mRoot.findViewById(R.id.recycler_view), R.layout.fragment_list_item, getSortedList(), new ListItemView(this));
        PersistentValues pv = PersistentValues.getFile("ListController");
        isNewTaskInCard = pv.getBoolean("isNewTaskInCard", false);
    }

    /**
     * Создаёт список который будет assigned в RecyclerView
     */
    private List<Task> getSortedList(){
        // Collections.sort orders the returned list in place by Task's compareTo, the same
        // ordering the insertion sort in updateRecyclerView relies on.
        List<Task> ret = FilterManager.computeFilteredTaskList();
        Collections.sort(ret);
        return ret;
    }

    /**
     * Вызывается если модель сигнализирует об изменении списка задач
     * @param type какое событие инициировало оповещение
     * @param task какая задача была затронута (может быть null)
     * @param param не имеет значения
     */
    @Override
    public void onTaskEvent(TaskEventsFacade.EventType type, Task task, Object param) {
        if(type == TaskEventsFacade.EventType.LOADED)
            return;

        Integer scrollPos = null;
        // At time zero the data list is replaced once, with no diffing or scrolling, and later
        // events while the time is still zero are dropped. For example, two events at time 0 and
        // then one later give a rebuild, then nothing, then a normal update with a scroll to 0.
        if (new Time(TCalendar.now()).toInteger() == 0){ // наступила полночь
            if(!mMidNightPerformed){
                mMidNightPerformed = true;
                mTasksRecyclerView.setDataList(getSortedList());
            }
        }else{
            // For an A_TIME event, the user is told if the task is now kept out by a filter,
            // before the rows are updated.
            if(type == TaskEventsFacade.EventType.A_TIME)
                warnUnfiltered(task);

            updateRecyclerView(task);
            scrollPos = 0;
            mMidNightPerformed = false;
        }

        if(scrollPos != null)
            mTasksRecyclerView.scrollTo(scrollPos);
    }

    @Override
    public void onInterfaceEvent(InterfaceEventsFacade.Event type, Object param) {
        boolean scroll = true;

        switch (type){
            case CLOSE_CARD:
            case CHANGE_TASK: {
                InterfaceEventsFacade.CardMsg msg = (InterfaceEventsFacade.CardMsg) param;
                switch (msg.subEvent) {
                    // An existing task is hidden with undo; the case then falls through to
                    // TASK_CANCEL, whose body does nothing more for it because the flag is false
                    // and the sub-event is not TASK_CANCEL.
                    case TASK_DELETE:
                        if(!isNewTaskInCard.get())
                            removeTask(msg.task);
                    case TASK_CANCEL:
                    case TASK_UNCHANGED: // новая задача удалена или не изменена
                        // A new task that was cancelled, left unchanged or deleted is removed from
                        // TaskList right away, with no undo snack.
                        if(isNewTaskInCard.get()){
                            TaskList.remove(msg.task); // удаляем из списка сразу же
                            updateRecyclerView(msg.task);
                        }
                        else if(msg.subEvent == InterfaceEventsFacade.SubEvent.TASK_CANCEL)
                            updateRecyclerView(msg.task); // the rolled-back task's row is redrawn
                        break;

                    case TASK_CONFIRM: {
                        int message = isNewTaskInCard.get() ? R.string.taskList_taskAdded : R.string.taskList_taskChangeSaved;
                        Snack.show(mRoot, message);
                        warnUnfiltered(msg.task);
                        break;
                    }
                }

                // Only CHANGE_TASK clears the new-task flag; CLOSE_CARD leaves it set. Both then
                // fall through to FILTER_CHANGED, so the list is refreshed without a changed row
                // and scrolled to the top.
                if(type == InterfaceEventsFacade.Event.CHANGE_TASK)
                    isNewTaskInCard.set(false);
            }

            case FILTER_CHANGED:
            case LIST_LOADED:
                updateRecyclerView(null);
                break;

            default:
                scroll = false;
        }

        if(scroll)
            mTasksRecyclerView.scrollTo(0);
    }

    /**
     * Приводит список RecyclerView к актуальному отсортированному списку задач:
     * вставляет новые задачи, удаляет лишние и переупорядочивает остальные.
     * Если changedTask != null, задача changedTask отображается как изменённая
     */
    private void updateRecyclerView(Task changedTask) {
        TSystem.debug(this, "updateRecyclerView");
        // Three passes: insert tasks missing from the old list, delete rows absent from
        // sortedList, then reorder by insertion sort. For example, old [A, C, D] with sorted [A,
        // B, C] gives insertAt(1, B) and a deleteAt for D.
        List<Task> oldDataList = mTasksRecyclerView.getDataList();
        final List<Task> sortedList = getSortedList();

        for(int i = 0; i < sortedList.size(); i++){
            if(!oldDataList.contains(sortedList.get(i))){
                mTasksRecyclerView.insertAt(i, sortedList.get(i));
            }
        }

        // Loops over a TObjects.clone of the list while rows are deleted, and finds each row's
        // position with indexOf at the moment it is deleted.
        for (Task task: TObjects.clone(oldDataList)){
            if(!sortedList.contains(task)){
                int removePos = oldDataList.indexOf(task);
                mTasksRecyclerView.deleteAt(removePos);
            }
        }

        // сортировка вставками с перемещением элементов в RecyclerView
        for (int i = 1; i < oldDataList.size(); i++){
            int inPos = i;
            // Walks back while the row at i compares less than the row before inPos. For rows [A,
            // C, B] at i = 2, it stops at inPos = 1, so the row moves from 2 to 1.
            for (;  inPos > 0 && oldDataList.get(i).compareTo(oldDataList.get(inPos - 1)) < 0; inPos--){}

            if(inPos < i) {
                mTasksRecyclerView.move(i, inPos);
            }
        }

        if(changedTask != null)
            mTasksRecyclerView.changeAt(oldDataList.indexOf(changedTask));
    }

    private void removeTask( final Task task) {
        // The task is only hidden here; it leaves TaskList when the snack is dismissed, or when
        // ListFragment purges hidden tasks.
        FilterManager.unhidden().hide(task);
        Snack.show(mRoot, String.format(mRoot.getContext().getString(R.string.taskMenuRemove_warning), task.toString()), new Snack.OnDismissedEvent(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // The task is removed only if the dismissal was not through the action button and
                // the task is still hidden, meaning undo has not shown it again; its hidden mark
                // is then cleared.
                if (event != DISMISS_EVENT_ACTION && !FilterManager.unhidden().isFiltered(task)){
                    TaskList.remove(task);
                    FilterManager.unhidden().show(task);
                }
            }
        }, new View.OnClickListener() {// listener for the undo button
            @Override
            public void onClick(View v) {
                FilterManager.unhidden().show(task);
                mTasksRecyclerView.scrollTo(mTasksRecyclerView.getPosition(task));
            }
        }, R.string.taskMenuRemove_undo, DELETE_SNACK_DURATION);
    }

    /** Задачи нет в списке а там ей положено быть. Ищем среди фильтров того, кто это сделал и поясняем...*/
    private void warnUnfiltered(Task task){
        // Runs only when the task is missing from the filtered list. It names the first
        // responsible filter, checking in this order: incomplete (completed), actual (deferred), a
        // set activated filter, then the active Choice filter. If none of them rejects the task,
        // no snack appears.
        if(!FilterManager.computeFilteredTaskList().contains(task)){
            if(!FilterManager.incomplete().isFiltered(task)){
                Snack.show(mRoot, R.string.taskList_completedWarn);
            }else if(!FilterManager.actual().isFiltered(task)){
                Snack.show(mRoot, R.string.taskList_deferredWarn);
            }else if(FilterManager.activated().isFilterSet()){
                Snack.show(mRoot, R.string.taskList_filteredWarn);
            }else{
                Choice chFilter = Choice.getActiveChoiceFilter();
                if(chFilter != null && !chFilter.isFiltered(task))
                    Snack.show(mRoot, R.string.taskList_filteredWarn);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ItemHandler
    @Override
    public PopupMenu.OnMenuItemClickListener getMenuHandler(final Task task, Menu popupMenu) {
        return new MenuHandler(task, popupMenu);
    }

    @Override
    public void editTask(Task task) {
        InterfaceEventsFacade.send(InterfaceEventsFacade.Event.OPEN_CARD, task);
    }//editTask

    /**
     * Обработчик контекстного меню задачи
     */
    private class MenuHandler implements PopupMenu.OnMenuItemClickListener{
        Task mTask;

        MenuHandler(Task task, Menu popupMenu) {
            mTask = task;
            // The complete item's title is set when the handler is built and again after each
            // toggle, so it matches the task's current state.
            popupMenu.findItem(R.id.taskMenu_complete).setTitle(findCompleteItemTitle());
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()){
                case R.id.taskMenu_complete:
                    // Toggles the performed state; for a repeating task, a snack then names its
                    // next recurrence event.
                    mTask.setPerformed(!mTask.isStateInPerformed());

                    if(mTask.isStateRepeated())
                        Snack.show(mRoot, mRoot.getContext().getString(R.string.repeat_task_at, mTask.getRecurrence().getNextEvent().toString()));

                    menuItem.setTitle(findCompleteItemTitle());
                    return true;

                case R.id.taskMenu_delay:
                    DelayController.delayTask(mTask);
                    return true;

                case R.id.taskMenu_remove:
                    removeTask(mTask);
                    return true;

                default:
                    return false;
            }
        }

        private int findCompleteItemTitle(){
            return mTask.isStateInPerformed() ? R.string.taskMenu_activate
                    : mTask.getRecurrence().isSet() ? R.string.taskMenu_completeAndRepeat : R.string.taskMenu_complete;
        }
    }
}
