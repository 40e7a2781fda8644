package com.fenbemex.todo.model;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.model.events.TimerPublisher;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.model.task_fields.Comments;
import com.fenbemex.todo.model.task_fields.Order;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_fields.Title;
import com.fenbemex.todo.model.task_fields.recurrence.Recurrence;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Persisted task. Each instance observes its own timer and the task event stream, and broadcasts
 * every change through TaskEventsFacade after storing it with update().
 */
public class Task extends DBObject implements Comparable<Task>, TimerPublisher.TimerObserver, TaskEventsFacade.TaskObserver {

    private Task mPrev;
    private transient boolean deleteInProgress = false; // guards delete() against re-entry
    private transient TimerPublisher<Task> mTimer = new TimerPublisher<>();

    private Title mTitle;
    private Priority mPriority;
    private Order mOrder;
    private TaskTime mTaskTime;
    private Recurrence mRecurrence;
    private Comments mComments;
    private DBTreeSet<StringContainer> mContext;
    private TCalendar mCreated;
    private Boolean mPerformed;
    private StringContainer mExecutor;
    private StringContainer mProject;

    /**
     * Every instance registers as an observer here, whether created new or loaded. delete()
     * unregisters only when the reference counter is 1.
     */
    private Task() {
        mTimer.register(this);
        TaskEventsFacade.getInstance().register(this);
    }

    // package access: new tasks are created through TaskList.addNew()
    Task(boolean isNew){
        this();
        mTitle = new Title();
        mPriority = Priority.DEFAULT_PRIORITY;
        mOrder = Order.DEFAULT_ORDER;
        mTaskTime = new TaskTime();
        mRecurrence = new Recurrence();
        mComments = new Comments();
        mContext = new DBTreeSet<>();
        mCreated = TCalendar.now();
        mPerformed = false;

        mExecutor = Tags.EMPTY_TAG;
        mProject = Tags.EMPTY_TAG;

        TaskEventsFacade.send(TaskEventsFacade.EventType.CREATED, this);
    }

    @Override
    public void read(long id) {
        super.read(id);
        // A repeated task whose next occurrence passed while it was not loaded becomes active
        // again on read. The timer is set in the else branch.
        if(isStateRepeated() && getNearestEvent().hasCome()) {
            // the next occurrence has already come: the loaded task is not performed anymore
            mPerformed = false;
            update();
            mRecurrence.onTaskPerformed(false);
        } else {
            setTimerEvent();
        }

        TaskEventsFacade.send(TaskEventsFacade.EventType.LOADED, this);
    }

    @Override
    public void delete() {
        // A counter of 1 means this is the last reference, so the timer and event subscriptions
        // are released before the object goes. DELETED is sent below in that case too.
        if(getRefCounter() == 1){
            mTimer.cancelTimer();
            mTimer.unregister(this);
            TaskEventsFacade.getInstance().unregister(this);
        }
        if(!deleteInProgress && getRefCounter() == getDependantTasks().size() + 1) {
            // the next task can't depend from the removalbe Task
            deleteInProgress = true;
            // Captured before mPerformed is forced true. PREV_STATE is sent only if dependants
            // actually leave the deferred state.
            boolean wasNotPerformed = !mPerformed;
            mPerformed = true;
            for(Task task : getDependantTasks()) {
                task.setPrev(null);
                if(wasNotPerformed)
                    TaskEventsFacade.send(TaskEventsFacade.EventType.PREV_STATE, task);
            }
            deleteInProgress = false;
            TaskEventsFacade.send(TaskEventsFacade.EventType.DELETED, this);
        }

        super.delete();
    }

    /* the Task is active in the list if it can be done immediately
    */

    public boolean isStateActive() {
        return !isStateInPerformed() && !isStateDeferred();
    }

    /* the Task is deferred if time-event hasn't come yet
       or it has the incomplete prev Task
     */
    public boolean isStateDeferred() {
        // For example, a task whose previous task is still unperformed stays deferred even with no
        // date set.
        return (mTaskTime.isDateSet() && !mTaskTime.hasCome()) || (mPrev != null && !mPrev.isStateInPerformed());
    }

    /* the Task is in the 'repeat' list if is performed and has repeat instruction
     */
    public boolean isStateRepeated() {
        // A repeated task is also performed, but it never counts as completed, because completed
        // requires no recurrence.
        return mPerformed && mRecurrence.isSet();
    }

    /* the Task is in the 'completed'-list if it is performed and doesn't have a repeat instruction
    */
    public boolean isStateCompleted() {
        return isStateInPerformed() && !mRecurrence.isSet();
    }

    public boolean isStateInPostponed() {
        // Postponed covers both the repeat list and deferred tasks, so compareTo places them
        // between active and completed tasks.
        return isStateRepeated() || isStateDeferred();
    }


    public boolean isStateInPerformed() {
        return mPerformed;
    }

    public Title getTitle() {
        return mTitle;
    }
    public Priority getPriority() {
        return mPriority;
    }
    public void setPriority(final Priority priority){
        mPriority = priority;
        update();

        TaskEventsFacade.send(TaskEventsFacade.EventType.A_PRIORITY, this);
    }

    public Order getOrder() {
        return mOrder;
    }
    public void setOrder(Order order){
        mOrder = order;
        update();

        TaskEventsFacade.send(TaskEventsFacade.EventType.A_ORDER, this);
    }

    public TaskTime getTaskTime() {
        return mTaskTime;
    }
    public void setTaskTime(final TaskTime taskTime){
        // A performed task keeps its time. The call is silently ignored and no event is sent.
        if(isStateInPerformed()) // time of performed tasks can't be changed directly
            return;

        mTaskTime = taskTime;
        update();
        setTimerEvent();

        // previous task and time are exclusive
        if(mTaskTime.isDateSet() && mPrev != null) {
            // Captured before the link is cleared so the event can still name the discarded
            // previous task.
            String prevText = mPrev.toString();
            updatePrev(null);
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_TIME_DISCARDS_PREV, this, prevText);
        }
        else
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_TIME, this);
    }

    public TCalendar getCreated() {
        return mCreated;
    }

    public Comments getComments() {
        return mComments;
    }

    public StringContainer getProject() {
        return mProject;
    }

    public void setProject(final StringContainer project){
        mProject = project;
        update();

        TaskEventsFacade.send(TaskEventsFacade.EventType.A_PROJECT, this);
    }

    public StringContainer getExecutor() {
        return mExecutor;
    }

    public void setExecutor(final StringContainer executor){
        // The executor is first added to the shared collection, and the stored instance is
        // assigned instead of the argument. Equal executors therefore end up as one object.
        Executors.getInstance().add(executor);
        StringContainer savedExecutor = Executors.getInstance().getOriginal(executor);

        if(savedExecutor == null)
            throw new AssertionError("trying to put the nullable Executor");

        mExecutor = savedExecutor;
        update();

        TaskEventsFacade.send(TaskEventsFacade.EventType.A_EXECUTOR, this);
    }

    public Task getPrev() {
        return mPrev;
    }

    public void setPrev(final Task prev) {
        updatePrev(prev);
        // previous Task and due time are exclusive
        if(mPrev != null && mTaskTime.isDateSet()) {
            // Resets the existing TaskTime in place, then recomputes the timer because the nearest
            // event changed.
            mTaskTime.resetDate();
            setTimerEvent();

            TaskEventsFacade.send(TaskEventsFacade.EventType.A_PREV_DISCARDS_TIME, this);
        } else
            TaskEventsFacade.send(TaskEventsFacade.EventType.A_PREV, this);
    }

    private void updatePrev(final Task prev){
        mPrev = prev;
        update();
    }

    /*
        returns true if the specified task is performed only after this one
     */
    public boolean isSucceeding(Task task) {
        // Walks the prev chain starting from the given task. With C.prev = B and B.prev = A,
        // A.isSucceeding(C) is true and C.isSucceeding(A) is false.
        do {
            if(task.getPrev() == null)
                return false;
            task = task.getPrev();
        } while (task != this );
        return true;
    }

    public Recurrence getRecurrence() {
        return mRecurrence;
    }

    private void onRecurrenceUpdate(){
        // Only a performed repeating task is affected. If the new next occurrence has already
        // come, it is reactivated; otherwise only the timer moves.
        if(mPerformed && mRecurrence.isSet()) {
            TaskTime nearestEvent = getNearestEvent();
            if(nearestEvent.hasCome())
                setPerformed(false); // the next occurrence has come: the task becomes active again
            else
                setTimerEvent();
        }
    }

    public void setPerformed(final Boolean performed){
        // No-op when unchanged, so no events fire and the recurrence is not notified twice.
        if(mPerformed == performed)
            return;

        mPerformed = performed;
        update();

        // The recurrence must learn the new state before the timer is set, because
        // getNearestEvent() reads it for performed tasks.
        mRecurrence.onTaskPerformed(mPerformed);
        if(mPerformed) // when a task has performed, time is up
            mTaskTime.resetDate();

        TaskEventsFacade.send(TaskEventsFacade.EventType.S_PERFORMED, this);
        // a task changing state leads to cause its depended task switching
        for(Task task : getDependantTasks())
            TaskEventsFacade.send(TaskEventsFacade.EventType.PREV_STATE, task);

        // Last step, since the time reset and recurrence update above change the nearest event.
        setTimerEvent();
    }

    /* returns all tasks which depends on this one */
    private Set<Task> getDependantTasks() {
        // Linear scan over all tasks on every call.
        Set<Task> tasks = new HashSet<>();
        for(Task task : TaskList.getTasks())
            if(task.mPrev == this)
                tasks.add(task);

        return tasks;
    }

    public Set<StringContainer> getContext() {
        return mContext;
    }

    public void setContext(DBTreeSet<StringContainer> newContext){
        // Null becomes an empty set, so getContext() never returns null after this call.
        mContext = newContext == null ? new DBTreeSet<StringContainer>() : newContext;
        update();

        TaskEventsFacade.send(TaskEventsFacade.EventType.A_CONTEXT, this);
    }

    public TCalendar getTimerTime() {
        return mTimer != null ? mTimer.getTime() : null;
    }

    public TimerPublisher<Task> getTimer(){
        return mTimer;
    }

    public void setTimerEvent() {
        // Timer precision is minutes. For a date without a time, the timer is clipped to the day.
        TaskTime eventTime = getNearestEvent();

        if(!eventTime.isDateSet())
            mTimer.cancelTimer();
        else {
            TCalendar cal = eventTime.getCalendar();
            cal.clipTo(Calendar.MINUTE);

            if(!eventTime.isTimeSet())
                cal.clipTo(Calendar.DAY_OF_MONTH);

            mTimer.setTime(cal);
        }
    }

    @Override
    public int compareTo(@NonNull Task other) {
        // Sort order: active tasks first, then postponed, then completed. Active tasks go by
        // priority, then by descending order. Other tasks place a task below its direct previous
        // one, but only for direct neighbours. Remaining ties go by nearest event, executor, then
        // creation time.
        if(isStateCompleted() != other.isStateCompleted())
            return isStateCompleted() ? 1 : -1;

        if(isStateInPostponed() != other.isStateInPostponed())
            return isStateInPostponed() ? 1 : -1;

        if(isStateActive()) {
            if(!mPriority.equals(other.mPriority))
                return mPriority.compareTo(other.mPriority);

            // bigger order goes higher in the list
            if(!mOrder.equals(other.mOrder))
                return other.mOrder.compareTo(mOrder);
        } else {
            // the next task is below its previous one
            if(mPrev != null && mPrev == other)
                return 1;
            if(other.mPrev != null && other.mPrev == this)
                return -1;
        }

        int timeCompare = getNearestEvent().compareTo(other.getNearestEvent());
        if(timeCompare != 0)
            return timeCompare;

        if(!mExecutor.equals(other.mExecutor))
            return mExecutor.compareTo(other.mExecutor);

        return mCreated.compareTo(other.getCreated());
    }

    /* returns the task name or a placeholder when the title has no name
     */
    @Override
    public String toString() {
        String taskName = getTitle().getTaskName();
        return taskName ==  null ? ResourceConstants.TITLE_NOT_FOUND : taskName;
    }

    @Override
    public void onTime(int id, TCalendar calendar) {
        // When a repeated task's timer fires, the task becomes active again before the TIMER event
        // is sent.
        if(isStateRepeated())
            setPerformed(false);

        TaskEventsFacade.send(TaskEventsFacade.EventType.TIMER, this, calendar);
    }

    public TaskTime getNearestEvent() {
        // Unperformed tasks use their own date. Performed tasks use the recurrence's next event.
        // Otherwise an empty TaskTime means no event.
        if(!mPerformed) {
            return mTaskTime.isDateSet() ? mTaskTime : new TaskTime();
        } else if (mRecurrence.isSet()) {
            return mRecurrence.getNextEvent();
        }

        return new TaskTime(); // no event
    }

    @Override
    public void onTaskEvent(TaskEventsFacade.EventType eventType, Task task, Object data) {
        // Reacts only to recurrence changes of this task itself.
        if(task == this && eventType == TaskEventsFacade.EventType.A_RECURRENCE)
            onRecurrenceUpdate();
    }
}
