package com.fenbemex.todo.view_model.list;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ViewCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.fenbemex.todo.view_model.common.ReleaseNotesDlgTest.features;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The what's-new banner after an update; the only test of its class, as the notes read the last version once. */
@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {
    // job 19: after an update from version 28 (stored through another PersistentValues handle) a red banner
    // tells of the hot feature of 29; More lists that feature
    @Test
    public void updateShowsBannerAndNewFeatures() {
        PersistentValues.getFile("Banner").getInt("lastVersion", 0).set(28);   // stored by the launch of version 28
        MainActivity main = Launch.start();

        TextView banner = main.findViewById(R.id.banner_text);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(R.string.banner_text, "1.1.2.142"), banner.getText().toString());
        assertEquals(ViewCommon.color(R.color.Red), banner.getCurrentTextColor());

        main.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Filter history"), features(main, R.id.title));
    }
}
