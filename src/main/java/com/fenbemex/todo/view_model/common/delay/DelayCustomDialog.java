/*
 * Lets the user pick an exact delay target, with a date picker on one tab and a time picker on
 * another. A checkbox decides whether the time part is used, and changing the time ticks it
 * automatically. OK builds a TaskTime from the date, adds hour and minute only when the box is
 * checked, and returns it through DialogHelper.doOk. Any other button reports cancel, and both
 * paths dismiss the dialog.
 */
package com.fenbemex.todo.view_model.common.delay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.TimePickerWidget;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.dialog.TabbedDialog;

import java.io.Serializable;

/**
 * Диалог-действие: задержать задание до выбранной даты (устанавливается либо {@link DatePicker}-ом
 * либо при помощи {@link TimePickerWidget})
 */
public class DelayCustomDialog extends DialogFragment implements View.OnClickListener, TimePicker.OnTimeChangedListener {
	private DatePicker mDatePicker;
	private CheckBox mTimeSet;
	private ViewGroup mTimeTab;
	private TimePickerWidget mTimePickerWidget;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is added to the window, so it
		// comes before inflation.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_delay_date_select, (ViewGroup) getView());
		TabLayout tabLayout = v.findViewById(R.id.tabLayout);
		mDatePicker = v.findViewById(R.id.datePicker);
		mTimeSet = v.findViewById(R.id.checkBox);
		mTimePickerWidget = new TimePickerWidget(v.findViewById(R.id.timePicker));
		mTimeTab = v.findViewById(R.id.timeTab);

		v.findViewById(R.id.buttonOk).setOnClickListener(this);
		v.findViewById(R.id.buttonCancel).setOnClickListener(this);

		// The listener is not kept in a field; it does its work from its constructor onward.
		new PickerSelectedListener(tabLayout);
		mTimePickerWidget.getTimePicker().setOnTimeChangedListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonOk) {
			TaskTime settedTime = new TaskTime();
			// DatePicker.getMonth is zero-based (0 = January) and is passed on unchanged.
			settedTime.setDate(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
			// Without the checkbox the result carries only a date part.
			if(mTimeSet.isChecked())
				settedTime.setTimePart(mTimePickerWidget.getHour(), mTimePickerWidget.getMinute());
			DialogHelper.doOk(this, BundleWrapper.toBundle((Serializable) settedTime));
		}
		else
			DialogHelper.doCancel(this);
		// Runs after either button, once the result or cancel has been delivered.
		dismiss();
	}

	/**
	 * По изменении времени устанавливает флаг использования значения времени
	 */
	@Override
	public void onTimeChanged(TimePicker timePicker, int hour, int min) {
		mTimeSet.setChecked(true);
	}

	/**
	 * слушатель смены таба c отображением виджета даты либо времени
	 */
	class PickerSelectedListener extends TabbedDialog.TabSelectedListener{
		private static final int DATE_SELECTION = 0;
		/**
		 * The tab right after the date tab, index 1.
		 */
		private static final int TIME_SELECTION = DATE_SELECTION + 1;

		PickerSelectedListener(TabLayout tabLayout) {
			super(tabLayout);
			// переключение на вкладку времени и обратно на вкладку даты
			tabLayout.getTabAt(TIME_SELECTION).select();
			tabLayout.getTabAt(DATE_SELECTION).select();
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			super.onTabSelected(tab);
			// INVISIBLE keeps the hidden widgets' space in the layout, so the dialog keeps its
			// size between tabs.
			mDatePicker.setVisibility(tab.getPosition() == DATE_SELECTION ? View.VISIBLE : View.INVISIBLE);
			for (View v : LayoutWrapper.createLayoutIterator(mTimeTab))
				v.setVisibility(tab.getPosition() == TIME_SELECTION ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
