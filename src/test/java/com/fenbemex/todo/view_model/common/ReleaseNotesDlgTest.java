package com.fenbemex.todo.view_model.common;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;
import com.fenbemex.todo.view_model.settings.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** What's new, read from res/raw/whatsnew.xml, on an install that has no earlier version. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesDlgTest {
    // job 19: settings › About › what's new lists every feature, the newest first
    @Test
    public void aboutListsAllFeaturesNewestFirst() {
        MainActivity main = Launch.start();
        SettingsTest.settings(main).findViewById(R.id.settings_whats_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Filter history", "Previous task"), features(main, R.id.title));
        assertEquals(Arrays.asList("1.1.2.142", "1.1.1.130"), features(main, R.id.buildNo));
    }

    // job 19: on a first install nothing counts as new, so no banner shows
    @Test
    public void firstInstallShowsNoBanner() {
        MainActivity main = Launch.start();

        assertNotEquals(View.VISIBLE, main.findViewById(R.id.banner_text).getVisibility());
    }

    /** the texts of one view of each card of the release notes dialog that shows */
    public static List<String> features(FragmentActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ReleaseNotesDlg) {
                RecyclerView cards = ((ReleaseNotesDlg) f).getDialog().findViewById(R.id.recycler_view);
                cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                cards.layout(0, 0, 1000, 2000);
                for (int i = 0; i < cards.getChildCount(); i++)
                    texts.add(cards.getChildAt(i).<TextView>findViewById(id).getText().toString());
            }
        return texts;
    }
}
