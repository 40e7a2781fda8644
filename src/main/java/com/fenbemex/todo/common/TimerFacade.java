/*
 * Schedules one-shot alarms through the system AlarmManager and routes them back to the
 * TimerFacade that set them. Each armed timer is registered in AlarmReceiver's static table under
 * an id, and that id travels as an extra in the broadcast Intent. When the broadcast arrives, the
 * receiver reloads the task list, looks up the timer and calls onFire. onFire clears the timer
 * before invoking the Alarm callback. The table is a static field, so it starts empty in a fresh
 * process.
 */
package com.fenbemex.todo.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fenbemex.todo.App;
import com.fenbemex.todo.model.TaskList;

import java.util.Calendar;
import java.util.Locale;

public class TimerFacade {
	public static class AlarmReceiver extends BroadcastReceiver {
		private static Table<TimerFacade> sTimerTable = new Table<>();

		private static int addTimer(TimerFacade timer) {
			return sTimerTable.put(timer);
		}

		private static void removeTimer(int timer_id) {
			sTimerTable.remove(timer_id);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			TaskList.get().load();
			int timerID = getTimerId(intent);
			TimerFacade timer = sTimerTable.get(timerID);
			if(timer != null) { timer.onFire(); }
	}
	}
	public interface Alarm {
		void onFire(int timerID, TCalendar alarmTime);
	}

	private static final int	NOT_SET = -1;
	private static final String TAG_TIMER = App.createTagName("TimerID");
	private static final AlarmManager ALARM_MANAGER = (AlarmManager) App.getAppContext().getSystemService(Context.ALARM_SERVICE);

	private int	    mTimerId = NOT_SET;

	private Alarm		mAlarm;
	private TCalendar	mAlarmTime;

	public TCalendar getAlarmTime() { return mAlarmTime; }
	public int setTimer(Alarm alarm, TCalendar aTime) {
		// Times before the start of the current minute are refused. The current id is returned
		// unchanged, which is NOT_SET (-1) when nothing is armed.
		if(aTime == null || aTime.compareTo(TCalendar.now().clipTo(Calendar.MINUTE)) < 0) { return mTimerId; }

		if(mTimerId == NOT_SET){ mTimerId = AlarmReceiver.addTimer(this); }
		mAlarmTime = aTime;
		mAlarm = alarm;

		Intent i = createIntent();
		i.putExtra(TAG_TIMER, mTimerId);
		PendingIntent pendingIntent = getPendingIntent(i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ALARM_MANAGER.setAlarmClock(new AlarmManager.AlarmClockInfo(aTime.getTimeInMillis(), pendingIntent), pendingIntent);
		} else {
			ALARM_MANAGER.setExact(AlarmManager.RTC_WAKEUP,
									aTime.getTimeInMillis(), pendingIntent);
		}
		TSystem.debug(this, "Timer #" +mTimerId+ " set to " + mAlarmTime.toString());

		return mTimerId;
	}

	public void cancel() {
		if(mTimerId == NOT_SET) { return; }
		clearAlarm();
	}

	private Intent createIntent() {
		Intent i = new Intent(App.getAppContext(), AlarmReceiver.class);
		// The data URI makes each timer's Intent distinct, since PendingIntent matching ignores
		// extras: timers 3 and 4 get "alarm:3" and "alarm:4".
		i.setData(Uri.parse(String.format(Locale.ENGLISH, "alarm:%d", mTimerId)));
		return i;
	}

	private static PendingIntent getPendingIntent(Intent i, int flag) {
		return PendingIntent.getBroadcast(App.getAppContext(), 1, i, flag);
	}

	private static int getTimerId(Intent i) {
		return i.getIntExtra(TAG_TIMER, NOT_SET);
	}

	private void onFire() {
		// A broadcast that arrives before the stored time is ignored, and the alarm stays
		// registered.
		if(mAlarmTime.compareTo(TCalendar.now()) <= 0) {
			int timerID = mTimerId;
			TCalendar alarmTime = mAlarmTime;

			// The id and time are saved first because clearAlarm resets them. Clearing before the
			// callback lets the callback arm this timer again.
			clearAlarm();
			TSystem.debug(this, "Timer #" + timerID + " fired");

			mAlarm.onFire(timerID, alarmTime);
		}
	}

	private void clearAlarm() {
		// This must run before mTimerId is reset, since createIntent builds the matching URI from
		// it. FLAG_NO_CREATE gives null when no such broadcast is pending.
		PendingIntent p = getPendingIntent(createIntent(), PendingIntent.FLAG_NO_CREATE);
		if(p != null) {
			ALARM_MANAGER.cancel(p);
			p.cancel();
		}
		AlarmReceiver.removeTimer(mTimerId);
		mTimerId = NOT_SET;
		mAlarmTime = null;
	}
}
