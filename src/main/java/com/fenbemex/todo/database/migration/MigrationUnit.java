package com.fenbemex.todo.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

/** Единица БД миграции. Декларирует, что делать с БД чтобы перейти с версии version на version + 1;
 */
public abstract class MigrationUnit implements Comparable<MigrationUnit> {

    /** Версия БД, с которой единица миграции обрабатывает переход на version + 1 */
    private int mVersion;

    MigrationUnit(int version) {
        mVersion = version;
    }

    public int getVersion() {
        return mVersion;
    }

    /** выполняет миграцию */
    public abstract void migrate(SQLiteDatabase db);

    @Override
    public int compareTo(@NonNull MigrationUnit rhs) {
        // Orders units by ascending source version, so a sorted collection applies them from
        // oldest to newest; equal versions compare as equal.
        return mVersion - rhs.mVersion;
    }
}
