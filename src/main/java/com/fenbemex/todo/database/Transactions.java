/*
 * Nests database transactions through a static facade over one lazily created DBOTransactions. The
 * first begin opens a non-exclusive transaction on the writable database, and every begin pushes a
 * numbered savepoint. commit releases the innermost savepoint and rollback rolls back to it. When
 * the stack empties, the outer transaction is marked successful and ended. Calls must pair up in
 * last-in-first-out order.
 */
package com.fenbemex.todo.database;

import android.database.sqlite.SQLiteDatabase;

import com.fenbemex.todo.common.TSystem;

import java.util.Deque;
import java.util.LinkedList;

// статический обвязчик к DBOTransactions для удобства
public class Transactions {
    /**
     * Created on the first getInstance call.
     */
    private static DBOTransactions sInstance;
    /**
     * Combined with the counter, this gives the names point_0, point_1, and so on.
     */
    private static final String SP_NAME = "point_";
    /**
     * begin throws only when more than three savepoints are open, so at most four can nest.
     */
    private static final int MAX_OPEN_TRANSACTIONS = 3;

    private static SQLiteDatabase db() { return DBOpenHelper.getInstance().getWritableDatabase(); }

    public static void beginTransaction(){ getInstance().begin(); }
    public static void commitTransaction(){ getInstance().commit(); }
    public static void rollbackTransaction(){ getInstance().rollback(); }
    /**
     * Any savepoint on the stack means a transaction is open.
     */
    public static boolean inTransaction(){ return !getInstance().mStack.isEmpty();}

    // завершает все открытые транзакции
    public static void commitAll(){
        while(inTransaction()) commitTransaction();
    }

    public static DBOTransactions getInstance(){
        if (sInstance == null) sInstance = new DBOTransactions();
        return sInstance;
    }

    static class BaseTransactions {
        Deque<String> mStack = new LinkedList<>(); // стек имен точек сохранения
        /**
         * Never reset, so savepoint names stay unique across separate transactions.
         */
        private int pointNum;

        void begin(){
            if (mStack.size() > MAX_OPEN_TRANSACTIONS) throw new AssertionError("Too much transactions has opened");

            TSystem.debug(this, "trying to lock before start transaction ");
            // Runs while the stack still holds the previous depth, so only the first begin opens
            // the database transaction.
            lock(true);
            String name = SP_NAME + pointNum++;
            String sql = "savepoint "+name;
            TSystem.debug(this, "[" + sql + "]. Transaction "+ mStack.size() + " has begun");
            db().execSQL(sql);
            mStack.push(name);
        }

        void commit(){
            if (mStack.isEmpty()) throw new AssertionError("commit without begin");
            String sql = "release "+ mStack.pop();
            TSystem.debug(this, "[" + sql + "]. Transaction "+mStack.size()+" has committed");
            db().execSQL(sql);
            // After the pop, an empty stack means this was the outermost level, so the database
            // transaction is ended as successful.
            lock(false);
        }

        public void rollback(){
            if (mStack.isEmpty()) throw new AssertionError("rollback without begin");
            String sql = ";rollback to " + mStack.pop();
            TSystem.debug(this, "[" + sql + "]. Transaction "+mStack.size()+" has rolled back");
            db().execSQL(sql);
            // Rolling back the outermost savepoint still marks the outer transaction successful,
            // so it ends committed with that savepoint's changes undone.
            lock(false);
        }

        /**
         * Acts only at depth zero and does nothing for nested levels.
         */
        private void lock(boolean lock) {
            if (mStack.size() == 0) {
                if (lock){
                    db().beginTransactionNonExclusive();
                } else {
                    db().setTransactionSuccessful();
                    db().endTransaction();
                }
            }
        }
    }
}
