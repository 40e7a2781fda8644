/*
 * Wraps a string as a storable DBObject whose equality, hash and ordering all use one normalized
 * form: lower-cased unless the case-sensitive flag is set, so by default "Home" and "home" are
 * equal. setString and trim call update() after changing the text; the constructors do not.
 */
package com.fenbemex.todo.common;

import android.support.annotation.NonNull;

import com.fenbemex.todo.database.DBObject;
import com.fenbemex.todo.database.DBUtils;

import java.util.Collection;

/**
 * Контейнер строки, реализующий интерфейс Comparable
 */

public class StringContainer extends DBObject implements Comparable<StringContainer> {

    static final String STRING_DB_FIELD = DBUtils.getDBCompatName("mString");

    public boolean isCaseSens(){
        return mCaseSens;
    }

    public void setCaseSens(boolean isCaseSens){
        mCaseSens = isCaseSens;
    }

    @Override
    public String toString(){
        return mString;
    }

    public void setString(String str){
        mString = str;
        update();
    }

    public StringContainer(){
        mString = "";
    }

    public StringContainer(String str){
        mString = str;
    }

    @Override
    public int hashCode(){
        return casePurified().hashCode();
    }

    @Override
    public boolean equals(Object o){
        return o instanceof StringContainer && casePurified().equals(((StringContainer)o).casePurified());
    }

    @Override
    public int compareTo(@NonNull StringContainer another) {
        return casePurified().compareTo(another.casePurified());
    }

    /**
     * Throws AssertionError when the text is null, e.g. after new StringContainer(null).
     * toLowerCase uses the default locale.
     */
    @NonNull
    private String casePurified(){
        TSystem.approveThat(mString != null);
        return isCaseSens() ? mString : mString.toLowerCase();
    }

    /**
     * Checks the trimmed text without changing the stored one, so "  " counts as empty but is kept
     * as is.
     */
    public boolean isEmpty(){
        return mString.trim().isEmpty();
    }

    public void trim(){
        mString = mString.trim();
        update();
    }

    /**
     * Clears out first and returns that same collection, so its previous contents are lost and the
     * call can be chained.
     */
    public static <T extends Collection<String>> T getStringCollection(Collection<StringContainer> cc, T out){
        out.clear();
        for(StringContainer str: cc) {
            out.add(str.toString());
        }
        return out;
    }

    private String mString;
    private Boolean mCaseSens = false;
}
