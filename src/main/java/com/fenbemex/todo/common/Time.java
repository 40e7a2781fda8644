/*
 * Holds a time of day as an hour and a minute, stored in one integer column as hour * 100 +
 * minute. Equality and hashing use the minute-of-day count. Ordering compares the encoded value
 * against the time part of a TCalendar. The database get fills this instance in place rather than
 * making a new one.
 */
package com.fenbemex.todo.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.fenbemex.todo.database.DBField;

import java.io.Serializable;
import java.util.Calendar;

//representation of the time with minute precision
public class Time implements Comparable<TCalendar>, DBField.StoredField<Time>, Serializable {
	private int	hour, minute;

	private Time() {
		// for internal use
	}

	public Time(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public Time(@NonNull TCalendar calendar) {
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	public Time(int i) {
		fromInteger(i);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public void set(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public int compareTo(@NonNull TCalendar another) {

		// For minutes 0-59 the encoded difference has the same sign as the real one: 10:00 against
		// 9:59 gives 1000 - 959 = 41.
		return toInteger() - new Time(another).toInteger();
	}

	@Override
	public String toString() {
		return DateFormatWrapper.getTimeString(TCalendar.now().setTimePart(hour, minute));
	}

	@Override
	public boolean equals(Object rhs) {
		if(rhs != null && rhs instanceof Time) {
			Time time = (Time) rhs;
			return inMinutes() == time.inMinutes();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return inMinutes();
	}

	@Override
	public void put(String key, ContentValues cv) {
		DBField.put(key, toInteger(), cv);
	}

	@Override
	public Time get(String key, Cursor cursor, Object seed) {
		// Overwrites this instance and returns it, so the caller gets back the object it called
		// on.
		fromInteger(DBField.getInteger(key, cursor));
		return this;
	}

	@Override
	public String asClauseParam() {
		return toInteger().toString();
	}

	public int inMinutes() {
		return hour * 60 + minute;
	}

	public Integer toInteger() {
		// 9:05 becomes 905. fromInteger reverses this with division and remainder by 100.
		return hour * 100 + minute;
	}

	public void fromInteger(int i) {
		hour = i / 100;
		minute = i % 100;
	}

	@Override
	public Object clone() {
		return new Time(hour, minute);
	}
}
