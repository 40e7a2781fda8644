package com.fenbemex.todo.common;

import android.database.sqlite.SQLiteDatabase;

import com.fenbemex.todo.App;
import com.fenbemex.todo.database.DBOpenHelper;
import com.fenbemex.todo.database.Transactions;
import com.fenbemex.todo.model.TaskList;

import java.io.File;

/**
 * Guards the database file: sees a start whose load never finished, backs the file up after each
 * successful load, and clears, restores, exports and imports it.
 */
public class BackupManager {
    /** starts without a finished load after which the next start offers restore or clear */
    private static final int MAX_ATTEMPTS = 1;

    private static BackupManager sInstance;

    private final PersistentValues mValues = PersistentValues.getFile("BackupManager");
    /** starts since the last finished load */
    private final PersistentValues.PVInt mAttempts = mValues.getInt("attempts", 0);
    /** set by a backup made on request: the next automatic backup keeps it instead of overwriting it */
    private final PersistentValues.PVBoolean mLocked = mValues.getBoolean("locked", false);
    private boolean isStarted;
    private boolean isReleased;

    public static synchronized BackupManager getInstance() {
        if (sInstance == null) sInstance = new BackupManager();
        return sInstance;
    }

    /** counts a start, once per process and not after a load, until releaseBackup sees the tasks loaded */
    public void onStart() {
        if (isStarted || isReleased) return;
        isStarted = true;
        mAttempts.increment();
    }

    /** an earlier start did not finish loading; this process's own start does not count */
    public boolean isFailureDetected() {
        return !isStarted && mAttempts.get() >= MAX_ATTEMPTS;
    }

    public void resetAttemptsCounter() {
        mAttempts.set(0);
    }

    /**
     * Called on every resume. Once per process, after the tasks have loaded and outside a
     * transaction, the start counts as a success and the database is backed up, unless a backup
     * made on request is kept this time.
     */
    public void releaseBackup() {
        if (isReleased || !TaskList.get().hasLoaded() || Transactions.inTransaction()) return;
        isReleased = true;
        resetAttemptsCounter();
        if (mLocked.get())
            mLocked.set(false);
        else
            copy(getDBFile(), getBackupFile());
    }

    public boolean isBackupExists() {
        return getBackupFile().length() > 0;
    }

    public TCalendar getBackupDate() {
        return new TCalendar(getBackupFile().lastModified());
    }

    public boolean makeBackUp() {
        mLocked.set(true);
        return copy(getDBFile(), getBackupFile());
    }

    /** copies the backup over the database, which is reopened on its next use */
    public boolean restoreBackup() {
        resetAttemptsCounter();
        DBOpenHelper.getInstance().close();
        SQLiteDatabase.deleteDatabase(getDBFile());
        return TSystem.copyFile(getBackupFile(), getDBFile());
    }

    /** exchanges the database and the backup, so the restore can be undone the same way */
    public boolean swapBackup() {
        File db = getDBFile(), backup = getBackupFile(), tmp = new File(db.getPath() + ".tmp");
        DBOpenHelper.getInstance().close();
        if (db.exists() && !db.renameTo(tmp)) return false;
        if (!backup.renameTo(db)) {
            tmp.renameTo(db);
            return false;
        }
        tmp.renameTo(backup);
        mLocked.set(true);
        return true;
    }

    /** deletes the database with its journal; the tables are made again on first use */
    public boolean deleteDB() {
        resetAttemptsCounter();
        DBOpenHelper.getInstance().close();
        File db = getDBFile();
        return !db.exists() || SQLiteDatabase.deleteDatabase(db);
    }

    public boolean exportDB(File dest) {
        return copy(getDBFile(), dest);
    }

    /** the current database becomes the backup, then src replaces it */
    public boolean importDB(File src) {
        makeBackUp();
        SQLiteDatabase.deleteDatabase(getDBFile());
        return TSystem.copyFile(src, getDBFile());
    }

    /** closes the database first, so the file holds all committed data */
    private static boolean copy(File from, File to) {
        DBOpenHelper.getInstance().close();
        return TSystem.copyFile(from, to);
    }

    private static File getDBFile() {
        return App.getAppContext().getDatabasePath(DBOpenHelper.getInstance().getDatabaseName());
    }

    private static File getBackupFile() {
        return new File(getDBFile().getPath() + ".bak");
    }
}
