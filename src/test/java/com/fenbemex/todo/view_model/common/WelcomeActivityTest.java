package com.fenbemex.todo.view_model.common;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The welcome pages of a first run; the only test of its class, so the run is a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    // job 2: a page and a dot per welcome title, the dot of the shown page opaque; the next launch goes to the list
    @Test
    public void firstRunShowsWelcomePagesOnce() throws Exception {
        List<Activity> welcome = new ArrayList<>();
        assertNotNull(Launch.start((activity, name) -> {
            if (name.equals("welcome")) welcome.add(activity);
        }));
        assertEquals(1, welcome.size());

        int titles = welcome.get(0).getResources().getStringArray(R.array.welcome_titles).length;
        ViewPager pager = welcome.get(0).findViewById(R.id.view_pager);
        ViewGroup dots = welcome.get(0).findViewById(R.id.dots);
        assertEquals(titles, pager.getAdapter().getCount());
        assertEquals(titles, dots.getChildCount());
        assertEquals(1f, dots.getChildAt(0).getAlpha(), 0);

        pager.setCurrentItem(1);
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0);
        assertEquals(.5f, dots.getChildAt(0).getAlpha(), 0);

        NewProcess.start();
        welcome.clear();
        assertNotNull(Launch.start((activity, name) -> {
            if (name.equals("welcome")) welcome.add(activity);
        }));
        assertEquals(0, welcome.size());
    }
}
