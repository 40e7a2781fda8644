package com.fenbemex.todo.view_model.details;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.view.View;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.Transactions;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;

/**
 * Транзакционность фрагмента
 *
 * Суть предоставляемой механики в том, что все изменения в БД сохраняются только в том случае,
 * если фрагмент был закрыт по кнопке "ОК". И наоборот, все изменения откатываются, если фрагмент
 * закрыт по кнопке "Отмена".
 *
 * Для использования:
 * - создать поле с типом TransactedFragmentSupporter
 * - вызвать конструктор в onCreate с указанием в качестве регистратора событий Lifecycle фрагмента.
 * - реализовать TransactionEvents
 */

public class TransactedFragmentSupporter implements LifecycleObserver {

    public interface TransactionEvents {
        void afterTransactionStarted();
        void beforeTransactionEnds();
    }

    /**
     * Decides in onStop whether the open transaction is committed, rolled back or left open.
     */
    public enum ExitState {
        OK,
        CANCEL,
        SKIP    // транзакция не фиксируется и не откатывается
    }

    private View mView;                             // to display a notifications
    private boolean mChanged = false;               // были ли изменения в БД (для отображения уведомления)
    private boolean mChangesSaved = false;          // были ли сохранены изменения данных
    private ExitState mExitState = ExitState.OK;    // как завершился фрагмент. Ok по-умолчанию
    private TransactionEvents mEventsListener;      // слушатель событий

    /**
     * Конструктор для последующей регистрации на стадии  onCreate
     * @param lifecycleOwner  - владелец Lifecycle (фрагмент)
     * @param savedInstanceState  - сохраненное состояние или null
     * @param rootView - view, где будет мигать сообщение об произошедших изменениях
     */
    public TransactedFragmentSupporter(LifecycleOwner lifecycleOwner, Bundle savedInstanceState, View rootView) {
        TSystem.debug(this, "Created by " + lifecycleOwner.toString());

        lifecycleOwner.getLifecycle().addObserver(this);    // регистрируемся для последующих событий

        mView = rootView;           // для показа уведомления

        // восстанавливаем флаги из сохраненного состояния
        if(savedInstanceState != null) {
            // Values are read by position, so this order must match the write order in
            // onSaveState: mChanged first, then mChangesSaved.
            BundleWrapper wrapper = new BundleWrapper(savedInstanceState);
            mChanged = wrapper.getBoolean();
            mChangesSaved = wrapper.getBoolean();
        }
    }

    /**
     * Регистрация на события
     */
    public void setEventsListener(TransactionEvents eventsListener) {
        mEventsListener = eventsListener;
    }

    /**
     * Статус завершения работы - OK или Cancel. По-умолчанию - Ok.
     */
    public void setFinishState(ExitState exitState) {
        mExitState = exitState;
    }

    /**
     * Есть ли изменения в данных
     */
    public boolean wasChanged() {
        // True if a change was carried over from an earlier stop or restore, or if the current
        // transaction reports changed data.
        return mChanged | Transactions.getInstance().dataWasChanged();
    }

    /**
     * Были ли сохранены изменения
     */
    public boolean wasChangesSaved() {
        return mChangesSaved;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        TSystem.debug(this, "ON_START");

        // Each start/stop cycle is one transaction. A change recorded at the previous stop is
        // announced once here and then cleared.
        Transactions.beginTransaction();
        if(mChanged)
            Snack.show(mView, R.string.taskList_taskChangeSaved);

        mChanged = false;

        // передаем событие дальше
        if(mEventsListener != null)
            mEventsListener.afterTransactionStarted();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        TSystem.debug(this, "ON_STOP");

        // The listener runs before commit or rollback, so its last writes belong to the
        // transaction being ended.
        if(mEventsListener != null)
            mEventsListener.beforeTransactionEnds();

        // Captured before the transaction ends; the next onStart uses it to show the notification.
        mChanged = wasChanged();

        switch (mExitState){
            case CANCEL:
                Transactions.rollbackTransaction();
                break;
            case OK:
                Transactions.commitTransaction();
                break;
            case SKIP:
        }
    }

    /**
     * Сохранение состояния транзакции
     */
    public void onSaveState(Bundle outState) {
        TSystem.debug(this, "Saving transaction state");
        mChanged = wasChanged();
        // Sticky: once true, it stays true for this object and across restores.
        mChangesSaved |= mChanged;
        // The constructor reads these back in this same order.
        new BundleWrapper(outState).addParam(mChanged)
                                   .addParam(mChangesSaved);
    }
}
