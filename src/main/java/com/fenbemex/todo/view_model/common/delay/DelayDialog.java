/*
 * Shows preset delay targets in a grid and returns the chosen one. It reads a Delayer from the
 * argument bundle, takes its target times and inserts a null placeholder at CUSTOM_VIEW_POSITION.
 * The grid adapter inflates a separate layout for that cell. onBind labels each preset with a
 * spoken interval measured from the Delayer's start time and a formatted target. A click on any
 * cell, the placeholder included, returns its item through DialogHelper.doOk, so the caller
 * receives null for the custom choice.
 */
package com.fenbemex.todo.view_model.common.delay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.ResourcesFacade;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.model.Delayer;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.GridViewWidget;
import com.fenbemex.todo.view.dialog.DialogHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Диалог-действие: задержать задание на определенное время либо на выбор пользователя
 */
public class DelayDialog extends DialogFragment implements GridViewWidget.EventsListener<TaskTime> {
	private Delayer mDelayer;

	/**
	 * List.add at this index needs at least four target times, or it throws
	 * IndexOutOfBoundsException.
	 */
	private final static int CUSTOM_VIEW_POSITION = 4;	// позиция, где будет кнопка открытия календарика

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_delay, (ViewGroup)getView());

		GridView gv = v.findViewById(R.id.grid_view);
		mDelayer = (Delayer) BundleWrapper.getSerializable(DialogHelper.inParameter(this));

		List<TaskTime> items = mDelayer.getTargetTimes();
		items.add(CUSTOM_VIEW_POSITION, null);		// на позиции CUSTOM_VIEW_POSITION - кнопка для задания пользовательского значения

		new CustomGridViewWidget(gv, items);
		return v;
	}

	@Override
	public void onBind(View v, TaskTime item) {
		// null - элемент для пользовательского значения задержки
		if(item == null)
			return;

		TextView tvInterval = v.findViewById(R.id.interval);
		TextView tvTime = v.findViewById(R.id.target_time);
		tvInterval.setText(speakingInterval(item.getCalendar().intervalFrom(Calendar.MINUTE, mDelayer.getStartTime()), item.getCalendar()));
		tvTime.setText(formattedTime(item));
	}

	// точка перехода к пользовательскому выбору даты вызова
	@Override
	public void onClickItemView(View v, TaskTime item) {
		// item is null for the custom cell, which the caller treats as a request for the custom
		// dialog.
		DialogHelper.doOk(this, BundleWrapper.toBundle((Serializable) item));
		getDialog().dismiss();
	}

	// словесное представление интервала
	String speakingInterval(int minutes, TCalendar tCalendar){
		final String[] dayParts = ResourcesFacade.getStringArray(R.array.day_part);
		final int[] dayHour = ResourcesFacade.getIntArray(R.array.day_part_hour);
		// 156 hours is 9360 minutes; any longer interval reads as "in a week". The checks run from
		// longest to shortest: week, other day, minutes, hours, part of day.
		if(minutes > 156.0 * 60)		// 156ч (6,5 суток)
			return getString(R.string.in_week);
		// Comparing only the day of month is enough here: within 6.5 days, the same day number can
		// only mean the same date, so any other date shows as a date.
		if(tCalendar.get(Calendar.DAY_OF_MONTH) != TCalendar.now().get(Calendar.DAY_OF_MONTH))
			return tCalendar.getSpeakingDate();
		if(minutes < 60)
			return getString(R.string.in_minutes, minutes);
		if(minutes < 60*4){
			// For example, 210 minutes gives 3.5, which rounds to 4 hours, and 90 minutes gives 2.
			int hours = Math.round(minutes / 60F);		// 3:30 в дд кажется корректнее - через 4ч
			return getResources().getQuantityString(R.plurals.hour_plural, hours, hours);
		}
		int hourScaledTo24 = tCalendar.get(Calendar.HOUR_OF_DAY);
		// The day_part_hour boundaries are used as ascending. Hours in [dayHour[0], dayHour[3])
		// map to dayParts 1 to 3, and any other hour falls to dayParts[0].
		if(hourScaledTo24 >= dayHour[0] && hourScaledTo24 < dayHour[3]){
			if(hourScaledTo24 < dayHour[1])
				return dayParts[1];
			else if(hourScaledTo24 < dayHour[2])
				return dayParts[2];
			else
				return dayParts[3];
		}
		return dayParts[0];
	}

	String formattedTime(TaskTime time){
		if(time.isTimeSet())
			return time.getCalendar().getFormattedTime();
		// A date-only target shows day and month. Their order follows where the locale's date
		// format puts the day relative to the month.
		return String.format(getString(DateFormatWrapper.getFieldPosition(Calendar.DAY_OF_MONTH) < DateFormatWrapper.getFieldPosition(Calendar.MONTH) ?
				R.string.dd_mmm : R.string.mmm_dd), time.getDay(), DateFormatWrapper.getMonthName(time.getMonth(), true));
	}

	/**
	 * Грид с кастомным элементом на позиции CUSTOM_VIEW_POSITION
	 */
	class CustomGridViewWidget extends GridViewWidget<TaskTime> {
		CustomGridViewWidget(GridView view, List<TaskTime> dataArray) {
			super(view, R.layout.dlg_delay_item, dataArray, DelayDialog.this);
		}

		@Override
		protected Adapter createAdapter() {
			return new CustomAdapter();
		}

		class CustomAdapter extends Adapter{
			@Override
			protected View createItemView(int position, ViewGroup parent, int layoutId) {
				// This position holds the null placeholder, so it gets the custom layout, which
				// onBind leaves as is.
				int layout = position == CUSTOM_VIEW_POSITION ? R.layout.dlg_delay_item_custom : layoutId;
				return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
			}
		}
	}

}
