package com.fenbemex.todo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbemex.todo.App;

/**
 * A named SharedPreferences file that hands out typed handles to its keys. Every get reads the
 * file and every set is committed at once, so handles to one key always agree. Nothing here
 * logs, because TLog reads its own switch through this class while it is being created.
 */
public class PersistentValues {
    private final SharedPreferences mPrefs;

    private PersistentValues(String name) {
        mPrefs = App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PersistentValues getFile(String name) {
        return new PersistentValues(name);
    }

    /** @return a handle that reads def while the key was never stored */
    public PVBoolean getBoolean(String key, boolean def) {
        return new PVBoolean(key, def);
    }

    public PVInt getInt(String key, int def) {
        return new PVInt(key, def);
    }

    public class PVBoolean implements Accessor<Boolean> {
        private final String mKey;
        private final boolean mDefault;

        PVBoolean(String key, boolean def) {
            mKey = key;
            mDefault = def;
        }

        @Override
        public Boolean get() {
            return mPrefs.getBoolean(mKey, mDefault);
        }

        @Override
        public void set(Boolean value) {
            mPrefs.edit().putBoolean(mKey, value).commit();
        }

        /** @return the new, stored value */
        public boolean flip() {
            set(!get());
            return get();
        }
    }

    public class PVInt {
        private final String mKey;
        private final int mDefault;

        PVInt(String key, int def) {
            mKey = key;
            mDefault = def;
        }

        public int get() {
            return mPrefs.getInt(mKey, mDefault);
        }

        public void set(int value) {
            mPrefs.edit().putInt(mKey, value).commit();
        }

        /** @return the new, stored value */
        public int increment() {
            set(get() + 1);
            return get();
        }
    }
}
