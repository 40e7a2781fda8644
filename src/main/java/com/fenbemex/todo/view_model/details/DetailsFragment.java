/*
 * Edits one task within a transaction. onCreate loads the task from the id in its arguments.
 * onCreateView wires the activity toolbar, a TaskCardController for the fields, and a
 * TransactedFragmentSupporter that tracks changes and saved state. Save, cancel, delete, back
 * press and task-switch requests all end in complete, which writes the card, rolls back or accepts
 * the transaction, closes the card and broadcasts a CardMsg. Task events keep the delay and
 * perform buttons in step with the task.
 */
package com.fenbemex.todo.view_model.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.Transactions;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.events.TaskEventsFacade;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ImageCheckedButton;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.ViewCommon;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.common.delay.DelayController;

/**
 * Карточка, отображающая и позволяющая изменить задание
 */
public class DetailsFragment extends Fragment implements View.OnClickListener, TaskEventsFacade.TaskObserver, InterfaceEventsFacade.EventObserver, TransactedFragmentSupporter.TransactionEvents {
	private Task mTask;       // ссылка на задание
	private ImageCheckedButton mDelay;
	private ImageCheckedButton mComplete;

	private TaskCardController mTaskCardController;
	TransactedFragmentSupporter mTransactor;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Long taskId = BundleWrapper.getLong(getArguments());
		// Ids must be positive; the 0 that DetailsActivity reads when its extra is missing fails
		// here.
		TSystem.approveThat(taskId > 0);
		mTask = TaskList.getById(taskId);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_details, container, false);
		initToolbar();
		mTaskCardController = new TaskCardController(v, mTask);
		// The saved state goes in here and is written back in onSaveInstanceState, so transaction
		// tracking survives recreation.
		mTransactor = new TransactedFragmentSupporter(this, savedInstanceState, v);
		mTransactor.setEventsListener(this);

		// These stay registered until onDestroyView, so events touch the toolbar buttons only
		// while the view exists.
		TaskEventsFacade.getInstance().register(this);
		InterfaceEventsFacade.getInstance().register(this);
		// Back press takes the same path as the cancel button, including its confirmation.
		ViewCommon.setBackPressListener(v, this::doCancel);
		return v;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		mTransactor.onSaveState(outState);
	}

	@Override
	public void beforeTransactionEnds() {
		// Card field values are written into the task before the transaction ends.
		mTaskCardController.onSave();
	}

	@Override
	public void afterTransactionStarted() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TaskEventsFacade.getInstance().unregister(this);
		InterfaceEventsFacade.getInstance().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results of dialogs opened from this fragment, such as the delay dialogs, go to
		// DialogHelper.onCloseDialog.
		DialogHelper.onCloseDialog(requestCode, resultCode, data);
	}

	private void initToolbar(){
		// The toolbar belongs to the activity layout, not this fragment's view, so it is looked up
		// on the activity.
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		mComplete = toolbar.findViewById(R.id.toolbar_perform);
		mComplete.setChecked(mTask.isStateInPerformed());
		mComplete.setOnClickListener(this);
		mDelay = toolbar.findViewById(R.id.toolbar_delay);
		mDelay.setChecked(mTask.isStateDeferred());
		mDelay.setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_remove).setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_save).setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.toolbar_perform:
				mTask.setPerformed(!mTask.isStateInPerformed());
				if(mTask.isStateRepeated())
					Snack.show(getView(), getString(R.string.repeat_task_at,
							mTask.getRecurrence().getNextEvent().toString()));
				break;
			case R.id.toolbar_save:
				// Gives TASK_CONFIRM for unsaved changes, TASK_WAS_SAVED when changes were saved
				// earlier, and TASK_UNCHANGED otherwise.
				complete(mTransactor.wasChanged() ? InterfaceEventsFacade.SubEvent.TASK_CONFIRM :
						(mTransactor.wasChangesSaved() ? InterfaceEventsFacade.SubEvent.TASK_WAS_SAVED
								: InterfaceEventsFacade.SubEvent.TASK_UNCHANGED));
				break;
			case R.id.toolbar_cancel:
				doCancel();
				break;
			case R.id.toolbar_remove:
				complete(InterfaceEventsFacade.SubEvent.TASK_DELETE);
				break;
			case R.id.toolbar_delay:
				// The button is set from the task's state, not from the click; onTaskEvent
				// refreshes it when the task reports a change.
				mDelay.setChecked(mTask.isStateDeferred());
				DelayController.delayTask(mTask);
				break;
		}
	}

	void complete(InterfaceEventsFacade.SubEvent event){
		complete(InterfaceEventsFacade.Event.CLOSE_CARD, event, null);
	}

	void complete(InterfaceEventsFacade.Event event, InterfaceEventsFacade.SubEvent subEvent, Task taskToChange){
		// The card is written before the branch, so edits reach the task even when a rollback
		// follows.
		mTaskCardController.onSave();
		if(subEvent == InterfaceEventsFacade.SubEvent.TASK_CANCEL && mTransactor.wasChanged()) {
			boolean lastState = mTask.isStateInPerformed();
			// Rollback can undo the performed flag. It is captured beforehand and reapplied
			// afterwards, and the timer event is set again for the restored task.
			Transactions.rollbackTransaction();
			mTask.setTimerEvent();
			if(mTask.isStateInPerformed() != lastState)		// восстановление состояния выполнения после отката
				mTask.setPerformed(lastState);
			// SKIP tells the transactor the changes were rolled back; OK keeps them.
			mTransactor.setFinishState(TransactedFragmentSupporter.ExitState.SKIP);
		}
		else
			mTransactor.setFinishState(TransactedFragmentSupporter.ExitState.OK);

		mTaskCardController.onClose();
		// Depending on the event, DetailsActivity finishes or swaps the fragment. taskToChange is
		// null when the card simply closes.
		InterfaceEventsFacade.send(event, new InterfaceEventsFacade.CardMsg(subEvent, mTask, taskToChange));
	}

	void doCancel() {
		// Unsaved changes need confirmation; "no" leaves the card open.
		if (mTransactor.wasChanged()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(R.string.cancel_confirmation)
					.setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							complete(mTransactor.wasChangesSaved() ? InterfaceEventsFacade.SubEvent.TASK_WAS_SAVED
									: InterfaceEventsFacade.SubEvent.TASK_CANCEL);
						}
					})
					.create().show();
		} else
			complete(mTransactor.wasChangesSaved() ? InterfaceEventsFacade.SubEvent.TASK_WAS_SAVED
					: InterfaceEventsFacade.SubEvent.TASK_UNCHANGED);
	}

	@Override
	public void onTaskEvent(TaskEventsFacade.EventType type, Task task, Object creationData) {
		// Reacts only to events for this exact task object. The update runs on the UI thread
		// because the event may arrive on another thread.
		if(task == mTask) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDelay.setChecked(task.isStateDeferred());
					mComplete.setChecked(task.isStateInPerformed());
				}
			});
		}
	}

	@Override
	public void onInterfaceEvent(InterfaceEventsFacade.Event type, Object aData) {
		if(type == InterfaceEventsFacade.Event.CHANGE_TASK_REQUEST){
			final InterfaceEventsFacade.CardMsg msg = (InterfaceEventsFacade.CardMsg)aData;
			// "No" discards unsaved edits (TASK_CANCEL rolls back unless changes were already
			// saved), "yes" keeps them, and the neutral button cancels the switch.
			if(mTransactor.wasChanged()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(R.string.reset_save_confirmation)
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								complete(InterfaceEventsFacade.Event.CHANGE_TASK, mTransactor.wasChangesSaved() ? InterfaceEventsFacade.SubEvent.TASK_WAS_SAVED
										: InterfaceEventsFacade.SubEvent.TASK_CANCEL,
										msg.taskToChange);
							}
						})
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								complete(InterfaceEventsFacade.Event.CHANGE_TASK, InterfaceEventsFacade.SubEvent.TASK_CONFIRM,
										msg.taskToChange);
							}
						})
						.setNeutralButton(android.R.string.cancel, null)
						.create().show();
			} else
				complete(InterfaceEventsFacade.Event.CHANGE_TASK, mTransactor.wasChangesSaved() ? InterfaceEventsFacade.SubEvent.TASK_WAS_SAVED
								: InterfaceEventsFacade.SubEvent.TASK_UNCHANGED,
						msg.taskToChange);
		}
	}
}
