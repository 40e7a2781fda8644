/*
 * Hosts the full-screen task card. The launching intent carries a task id, which becomes the
 * argument bundle of a DetailsFragment. Between onCreate and onDestroy the activity observes
 * interface events. CLOSE_CARD finishes it, and CHANGE_TASK replaces the fragment with one for the
 * requested task and shows a snackbar naming that task.
 */
package com.fenbemex.todo.view_model.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenbemex.todo.App;
import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view_model.common.AbstractActivity;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;

/**
 * Активити, отображающее карточку задания во весь экран
 */
public class DetailsActivity extends AbstractActivity implements InterfaceEventsFacade.EventObserver {
	private static final String TASK_ID = App.createTagName("taskId");

	public static Intent getIntent(long taskID){
		Intent intent = new Intent(App.getAppContext(), DetailsActivity.class);
		intent.putExtra(TASK_ID, taskID);
		return intent;
	}

	@Override
	protected Fragment createFragment() {
		Intent intent = getIntent();
		// A missing extra yields 0, which DetailsFragment rejects through its positive-id check.
		return createFragment(intent.getLongExtra(TASK_ID, 0L));
	}

	@Override
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		// Registered here and unregistered in onDestroy, so events reach the activity only while
		// it exists.
		InterfaceEventsFacade.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InterfaceEventsFacade.getInstance().unregister(this);
	}

	@Override
	public void onInterfaceEvent(InterfaceEventsFacade.Event type, Object data) {
		switch(type){
		case CLOSE_CARD:
			finish();
			break;
		case CHANGE_TASK:
			InterfaceEventsFacade.CardMsg msg = (InterfaceEventsFacade.CardMsg) data;
			// The outgoing fragment sends CHANGE_TASK from its complete method, after saving or
			// rolling back its own task, so swapping it here comes after that.
			Fragment fragment = createFragment(msg.taskToChange.getRecordID());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment).commit();
			Snack.show(findViewById(R.id.fragment_container),
					String.format(getString(R.string.new_task_loaded), msg.taskToChange.toString()));
			break;
		}
	}

	private Fragment createFragment(long taskId){
		Fragment fragment = new DetailsFragment();
		fragment.setArguments(BundleWrapper.toBundle(taskId));
		return fragment;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_details;
	}
}
