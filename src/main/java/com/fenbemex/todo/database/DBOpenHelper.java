package com.fenbemex.todo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbemex.todo.App;
import com.fenbemex.todo.database.migration.MigrationUnit;

/** The app's SQLite database "taskwik.db": the single owner that every SQLTable asks for the open database */
public class DBOpenHelper extends SQLiteOpenHelper implements SQLHelper.DBOwner {
    private static final String DB_NAME = "taskwik.db";
    private static final int DB_VERSION = 1;
    /** migration units in ascending version order; the first schema version has none */
    private static final MigrationUnit[] MIGRATIONS = {};

    private static DBOpenHelper sInstance;

    /** does not open the database; close() may be called at any time, the next call reopens it */
    public static synchronized DBOpenHelper getInstance() {
        if (sInstance == null) sInstance = new DBOpenHelper();
        return sInstance;
    }

    private DBOpenHelper() {
        super(App.getAppContext(), DB_NAME, null, DB_VERSION);
        // the file alone then holds all committed data, so BackupManager can copy it once closed
        setWriteAheadLoggingEnabled(false);
    }

    @Override
    public SQLiteDatabase getOpenedDB() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLTable creates each table on first use
    }

    /** runs each unit that leads from oldVersion to newVersion, only on the given db */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (MigrationUnit unit : MIGRATIONS)
            if (unit.getVersion() >= oldVersion && unit.getVersion() < newVersion)
                unit.migrate(db);
    }
}
