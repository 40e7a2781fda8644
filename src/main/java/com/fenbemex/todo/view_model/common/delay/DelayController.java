/*
 * Delays a task through a chain of dialogs. delayTask refuses a performed task with a snackbar;
 * otherwise it opens DelayDialog with a new Delayer in its argument bundle and a
 * DelayDialogListener holding the task and that Delayer. A chosen TaskTime is set on the task and
 * reported to the Delayer. A null result, from the custom grid cell, opens DelayCustomDialog with
 * the same listener, so its OK result comes back through onCloseDialog with a non-null time.
 */
package com.fenbemex.todo.view_model.common.delay;

import android.app.Activity;
import android.os.Bundle;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.Delayer;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.AbstractActivity;

public class DelayController {
	public static void delayTask(Task task){
		if(task.isStateInPerformed()){
			Snack.show(
					AbstractActivity.getCurrentActivity().getMainFragment().getView(), R.string.task_warn_completed);
			return;
		}
		final Delayer delayer = new Delayer();
		DialogHelper.createDialog(new DelayDialog(),
				AbstractActivity.getCurrentActivity().getMainFragment(), new DelayDialogListener(task, delayer),
				BundleWrapper.toBundle(delayer));
	}

	private static class DelayDialogListener implements DialogHelper.DialogHelperListener{
		DelayDialogListener(Task task, Delayer delayer) {
			mTask = task;
			mDelayer = delayer;
		}
		Task mTask;
		Delayer mDelayer;

		@Override
		public void onCloseDialog(int resultCode, Bundle data) {
			// Cancel or any other non-OK result leaves the task untouched.
			if(resultCode != Activity.RESULT_OK)
				return;
			TaskTime targetTime = (TaskTime) BundleWrapper.getSerializable(data);
			if(targetTime != null) {
				mTask.setTaskTime(targetTime);
				mDelayer.onSelected(targetTime);
			}
			else
				DialogHelper.createDialog(new DelayCustomDialog(),
						AbstractActivity.getCurrentActivity().getMainFragment(), this, null);
		}
	}
}
