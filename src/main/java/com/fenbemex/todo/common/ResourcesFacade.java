/*
 * Wraps Android resource lookups in static methods so callers need no Context. Most methods take
 * Resources from App.getAppContext(). getResourceIdsArray uses AbstractActivity.getContext()
 * instead, so it needs that context to be set.
 */
package com.fenbemex.todo.common;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import com.fenbemex.todo.App;
import com.fenbemex.todo.view_model.common.AbstractActivity;

/**
 * изоляция работы с ресурсами
 */
public class ResourcesFacade {

    public static String[] getStringArray(int id){
        Resources res = App.getAppContext().getResources();
        return res.getStringArray(id);
    }

    /**
     * get array of resource ids
     *
     * @param id resource id
     * @return array
     */
    public static int[] getResourceIdsArray(int id){
        // Entries that are not references come back as 0 from getResourceId. The TypedArray is
        // recycled once read, so it must not be used afterwards.
        TypedArray ta = AbstractActivity.getContext().getResources().obtainTypedArray(id);
        int[] a = new int[ta.length()];
        for(int i = 0; i<a.length; ++i) a[i] = ta.getResourceId(i, 0);
        ta.recycle();
        return(a);
    }

    public static String getString(int id){
        Resources res = App.getAppContext().getResources();
        return res.getString(id);
    }


    public static int getDimensionPix(int id){
        Resources res = App.getAppContext().getResources();
        return res.getDimensionPixelSize(id);
    }

    public static int pxToDp(int px) {
        Resources res = App.getAppContext().getResources();
        // Divides by xdpi over DENSITY_DEFAULT (160): with an xdpi of 320 the factor is 2, so 100
        // px gives 50 dp, and dpToPx applies the inverse, turning 50 dp into 100 px.
        return Math.round(px/(res.getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));
    }
    public static int dpToPx(int dp) {
        Resources res = App.getAppContext().getResources();
        return Math.round(dp*res.getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int[] getIntArray(int id){
        Resources res = App.getAppContext().getResources();
        return res.getIntArray(id);
    }

    /**
     * Boxes each element of getIntArray's result for callers that need Integer objects.
     */
    public static Integer[] getIntegerArray(int id){
        final int ints[] = getIntArray(id);
        final Integer integers[] = new Integer[ints.length];

        for(int i=0; i<ints.length; ++i) integers[i] = ints[i];

        return integers;
    }
}
