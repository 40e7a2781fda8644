package com.fenbemex.todo.model.events;

import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.common.TimerFacade;

/**
 * Таймер с наблюдателями: ставит будильник через TimerFacade и сообщает о срабатывании
 */
public class TimerPublisher<T extends TimerPublisher.TimerObserver> extends ObservableSubject<T> implements TimerFacade.Alarm {
	private TimerFacade mFacade;
	/** kept after firing, so the fired time can still be read */
	private TCalendar mTime;

	public interface TimerObserver extends ObservableSubject.Observer {
		void onTime(int id, TCalendar calendar);
	}

	public void setTime(TCalendar time) {
		mTime = time;
		if(mFacade == null)
			mFacade = new TimerFacade();
		mFacade.setTimer(this, time);
	}

	public void cancelTimer() {
		if(mFacade != null)
			mFacade.cancel();
		mTime = null;
	}

	public TCalendar getTime() {
		return mTime;
	}

	@Override
	public void onFire(int timerID, TCalendar alarmTime) {
		notifyAllObservers(timerID, alarmTime);
	}

	@Override
	protected void notifyObserver(T observer, Object[] attributes) {
		observer.onTime((Integer)attributes[0], (TCalendar)attributes[1]);
	}
}
