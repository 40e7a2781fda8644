package com.fenbemex.todo.common;

/**
 * A spinner item: an integer key and the text shown for it. Items are equal when their keys are,
 * so the stored key finds its position in a freshly built item array.
 */
public class KeyString {
    private final Integer mKey;
    private final String mString;

    public KeyString(int key, String string) {
        mKey = key;
        mString = string;
    }

    public Integer getKey() {
        return mKey;
    }

    @Override
    public String toString() {
        return mString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyString && mKey.equals(((KeyString) o).mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }
}
