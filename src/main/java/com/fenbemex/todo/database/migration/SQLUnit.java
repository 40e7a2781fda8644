package com.fenbemex.todo.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.DBUtils;

/** Единица миграции, предусматривающая только выполнение sql скрипта */
public class SQLUnit extends MigrationUnit {

    /**
     * Resource id of the SQL script for this unit's version step.
     */
    private int mSQLRes;

    /**
     *
     * @param ver версия БД, с которой единица миграции обрабатывает переход на ver + 1
     * @param sqlRes обрабатываемый SQL скрипт
     */
    public SQLUnit(int ver, int sqlRes) {
        super(ver);
        mSQLRes = sqlRes;
    }


    /** Выполняет sql скрипт из ресурса */
    @Override
    public void migrate(SQLiteDatabase db) {
        TSystem.debug(this, "Executing SQL batch for db ver: " + getVersion());
        // All migration work is this script; nothing else runs for the step.
        DBUtils.execSQLBatch(db, mSQLRes);
    }
}
