package com.fenbemex.todo.common;

import android.os.Bundle;

import com.fenbemex.todo.database.DBObject;

import java.io.Serializable;

/**
 * Positional parameters in a Bundle: each addParam writes the next slot and each get reads the
 * next one, in the same order. The static methods put or take a single value. A DBObject is kept
 * as its class name and record id and is loaded back through the cache, so the reader gets the
 * same live object, also after the process was recreated.
 */
public class BundleWrapper {
    private static final String KEY = "BundleWrapper.param", ID = ".id";

    private final Bundle mBundle;
    private int mWritten, mRead;

    public BundleWrapper() {
        this(new Bundle());
    }

    /** wraps the bundle itself, so parameters added here land in it */
    public BundleWrapper(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public BundleWrapper addParam(int value) {
        mBundle.putInt(nextWriteKey(), value);
        return this;
    }

    public BundleWrapper addParam(long value) {
        mBundle.putLong(nextWriteKey(), value);
        return this;
    }

    public BundleWrapper addParam(boolean value) {
        mBundle.putBoolean(nextWriteKey(), value);
        return this;
    }

    public BundleWrapper addParam(Serializable value) {
        mBundle.putSerializable(nextWriteKey(), value);
        return this;
    }

    /** the object must be stored in the database, or null */
    public BundleWrapper addParam(DBObject value) {
        String key = nextWriteKey();
        mBundle.putString(key, value == null ? null : value.getClass().getName());
        mBundle.putLong(key + ID, value == null ? 0 : value.getRecordID());
        return this;
    }

    public Integer getInteger() {
        return (Integer) mBundle.get(nextReadKey());
    }

    public Long getLong() {
        return (Long) mBundle.get(nextReadKey());
    }

    /** an absent value reads as false */
    public boolean getBoolean() {
        return mBundle.getBoolean(nextReadKey());
    }

    public Serializable getSerializable() {
        return (Serializable) mBundle.get(nextReadKey());
    }

    public DBObject getDBObject() {
        String key = nextReadKey();
        String className = mBundle.getString(key);
        if (className == null)
            return null;
        try {
            return DBObject.load(Class.forName(className).asSubclass(DBObject.class), mBundle.getLong(key + ID));
        } catch (ClassNotFoundException e) {
            throw new Error(e);
        }
    }

    private String nextWriteKey() {
        return KEY + mWritten++;
    }

    private String nextReadKey() {
        return KEY + mRead++;
    }

    public static Bundle toBundle(int value) {
        return new BundleWrapper().addParam(value).getBundle();
    }

    public static Bundle toBundle(long value) {
        return new BundleWrapper().addParam(value).getBundle();
    }

    public static Bundle toBundle(Serializable value) {
        return new BundleWrapper().addParam(value).getBundle();
    }

    public static Bundle toBundle(DBObject value) {
        return new BundleWrapper().addParam(value).getBundle();
    }

    /* the getters below give null for a null bundle */

    public static Integer getInteger(Bundle bundle) {
        return bundle == null ? null : new BundleWrapper(bundle).getInteger();
    }

    public static Long getLong(Bundle bundle) {
        return bundle == null ? null : new BundleWrapper(bundle).getLong();
    }

    public static Serializable getSerializable(Bundle bundle) {
        return bundle == null ? null : new BundleWrapper(bundle).getSerializable();
    }

    public static DBObject getDBObject(Bundle bundle) {
        return bundle == null ? null : new BundleWrapper(bundle).getDBObject();
    }
}
