/*
 * Stores a task's optional date and optional time of day as a persisted, serializable value. A
 * null calendar means there is no date, and isTimeSet says whether hours and minutes count. Each
 * setter persists through update after the change. Ordering puts undated values last and treats an
 * entry without a time as covering its whole day, comparing against the current moment when only
 * one side has a time. Custom serialization writes just the calendar and the flag.
 */
package com.fenbemex.todo.model.task_fields;

import android.support.annotation.NonNull;

import com.fenbemex.todo.common.ResourceConstants;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.DBObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * Время задачи: дата и, при необходимости, время суток.
 * Если атрибут isTimeSet=true, то учитываются часы и минуты, иначе только день.
 */
public class TaskTime extends DBObject implements Comparable<TaskTime>, Serializable {
	private TCalendar mCalendar;
	private Boolean isTimeSet = false;

	public TaskTime() {
	}

	public TaskTime(TCalendar calendar, boolean isTimeSet) {
		this.mCalendar = calendar;
		this.isTimeSet = isTimeSet;
	}

	public TCalendar getCalendar() {
		return mCalendar;
	}

	public void setCalendar(TCalendar calendar, boolean isTimeSet) {
		this.mCalendar = calendar;
		this.isTimeSet = isTimeSet;
		update();
	}

	public Boolean isDateSet() {
		return mCalendar != null;
	}

	public Boolean isTimeSet() {
		return isTimeSet;
	}

	/**
	 * Установить только время не трогая день.  При этом, если день не был установлен, дата ставится на сегодня
	 */
	public void setTimePart(int hour, int minute) {
		// With no date yet, today becomes the day, so the time has a date to attach to.
		if (!isDateSet())
			mCalendar = TCalendar.now();
		mCalendar.setTimePart(hour, minute);
		isTimeSet = true;
		update();
	}

	/**
	 * Установить только день не трогая время
	 */
	public void setDate(int year, int month, int dayOfMonth) {
		// Only the day changes here; isTimeSet is left as it was.
		if (!isDateSet())
			mCalendar = new TCalendar(year, month, dayOfMonth);
		else
			mCalendar.setDatePart(year, month, dayOfMonth);
		update();
	}

	public int getHour() {
		// Throws an AssertionError instead of returning a meaningless value when no time was set.
		if (!isDateSet() || !isTimeSet())
			throw new AssertionError("Time wasn't set");
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		if (!isDateSet() || !isTimeSet())
			throw new AssertionError("Time wasn't set");
		return mCalendar.get(Calendar.MINUTE);
	}

	public int getYear() {
		if (!isDateSet())
			throw new AssertionError("Date was not set");
		return mCalendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		if (!isDateSet())
			throw new AssertionError("Date was not set");
		return mCalendar.get(Calendar.MONTH);
	}

	public int getDay() {
		if (!isDateSet())
			throw new AssertionError("Date was not set");
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public void resetDate() {
		mCalendar = null;
		// Clearing the date also clears the time flag, so no time is kept without a date.
		resetTime();
		update();
	}

	public void resetTime() {
		isTimeSet = false;
		update();
	}

	/**
	 * On the same day, a timed value against an untimed one compares its time with now. For
	 * example, 10:00 sorts before the whole-day entry if 10:00 has already passed, and after it
	 * otherwise.
	 */
	@Override
	public int compareTo(@NonNull TaskTime o) {
		// Undated values sort after dated ones, and two undated values are equal.
		if (mCalendar == null && o.mCalendar == null)
			return 0;
		else if (mCalendar == null)
			return 1;
		if (o.mCalendar == null)
			return -1;

		//сравним дату
		if (mCalendar.intervalFrom(Calendar.DAY_OF_MONTH, o.mCalendar) != 0)
			return mCalendar.compareTo(o.mCalendar);

		//теперь сравним время
		//считаем что если время не установлено то это на весь день
		//если время у кого-то установлено то это тот момент, до этого момента
		if (isTimeSet && !o.isTimeSet)
			return mCalendar.compareTo(TCalendar.now());
		else if (!isTimeSet && o.isTimeSet)
			return TCalendar.now().compareTo(o.mCalendar);
		else if (!isTimeSet)
			return 0;
		else
			return mCalendar.compareTo(o.mCalendar);
	}

	/**
	 * Пришло ли время
	 */
	public boolean hasCome() {
		// Needs a date to be set. Without a time, the day is clipped so the task counts from the
		// start of its day; with a time, it counts only once that moment is reached.
		TCalendar calendarCopy;
		if (isTimeSet)
			calendarCopy = mCalendar;
		else
			calendarCopy = mCalendar.clone().clipTo(Calendar.DAY_OF_MONTH);

		return TCalendar.now().compareTo(calendarCopy) >= 0;
	}

	@Override
	public String toString() {
		if (!isDateSet())
			return ResourceConstants.Recurrence.NOT_SET;
		else if (!isTimeSet)
			return mCalendar.getSpeakingDate();
		else
			return mCalendar.getSpeakingString();
	}

	/**
	 * Writes only the calendar and the flag; readObject must read them back in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(mCalendar);
		out.writeBoolean(isTimeSet);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		mCalendar = (TCalendar) in.readObject();
		isTimeSet = in.readBoolean();
	}
}
