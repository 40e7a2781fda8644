/*
 * Turns task events into user feedback: snackbars while an activity is in the foreground,
 * notifications otherwise. create() builds the singleton, which registers itself with
 * TaskEventsFacade. In the background only timer events whose nearest event has a time set are
 * passed to NotificationController. In the foreground, activations shown while the same snackbar
 * is still current merge into one counted message.
 */
package com.fenbemex.todo.view_model.common;

import android.content.res.Resources;
import android.support.design.widget.Snackbar;

import com.fenbemex.todo.App;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;

/**
 * Показывает snackbar собтий с задчами и создает уведомления после срабатывания таймера к задаче
 */


public class TaskEventHandler implements TaskEventsFacade.TaskObserver {

    private Snackbar mSnackBar;
    private int mTaskCount;

    private static TaskEventHandler sInstance;

    public static void create() {
        // Calling create() again does nothing, so the observer is registered once.
        if (sInstance == null)
            sInstance = new TaskEventHandler();
    }

    private TaskEventHandler() {
        TaskEventsFacade.getInstance().register(this);
    }

    @Override
    synchronized public void onTaskEvent(TaskEventsFacade.EventType eventType, Task task, Object param) {
        // In the background every event returns here, so warnings and state changes produce
        // nothing.
        if (AbstractActivity.getCurrentActivity() == null || !AbstractActivity.getCurrentActivity().isInForeground()) {
            if (eventType == TaskEventsFacade.EventType.TIMER && task.getNearestEvent().isTimeSet())
                showNotify(task);
            return;
        }


        switch (eventType) {
            case TIMER:
            case PREV_STATE:
                if (task.isStateActive()) {
                    TSystem.debug(this, eventType + " for " + task.toString());
                    // The count grows only while the snackbar stored last is still the one Snack
                    // shows: the first activation names the task, and a second one while it is
                    // visible shows the plural with 2.
                    if(mSnackBar != null && mSnackBar == Snack.getSnack().getSnackBar()) {
                        mTaskCount++;
                        showSnack(resources().getQuantityString(R.plurals.task_activated_plural, mTaskCount, mTaskCount));
                    }else {
                        mTaskCount = 1;
                        showSnack(resources().getString(R.string.task_activated, task.toString()));
                    }
                }
                break;
            case A_PREV_DISCARDS_TIME:
                showSnack(resources().getString(R.string.task_warn_dateReset));
                break;
            case A_TIME_DISCARDS_PREV:
                // This event expects param to be non-null; its text fills the warning.
                showSnack(resources().getString(R.string.task_warn_prevReset, param.toString()));
                break;
            default:
                break;
        }
    }

    private void showSnack(final String s) {
        // Posted to the UI thread; the current activity is read again when the runnable runs.
        AbstractActivity.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSnackBar = Snack.show(AbstractActivity.getCurrentActivity().getMainFragment().getView(), s);
            }
        });
    }

    private void showNotify(Task task) {
        // The settings check guards NotificationController, whose setup asserts notifications are
        // on.
        if (Settings.getNotificationSettings().isOn.get()) {
            NotificationController nc = NotificationController.getInstance();
            nc.addLine(task);
            int numLines = nc.getNumLines();
            // The title counts all tasks in the notification, e.g. three tasks give the plural
            // form with 3.
            nc.setNotificationTitle(resources().getQuantityString(R.plurals.task_activated_plural, numLines, numLines));
            nc.show();
        }

    }

    private Resources resources(){
        return App.getAppContext().getResources();
    }
}
