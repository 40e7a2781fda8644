/*
 * Opens the help dialog from the list's options menu and checks its contents and its feedback
 * button. openHelp selects the help menu item, idles the main looper, and returns the view of the
 * fragment tagged "0". The first test reads the titles of the help rows in order and opens one
 * article to read its text. The second taps feedback and reads the mail intent out of the activity
 * that was started.
 */
package com.fenbemex.todo.view_model.common;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help screen, read from res/raw/help.xml. */
@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {
    // job 45: help lists each category of the raw XML followed by its articles, in English; an article opens with its text
    @Test
    public void helpListsCategoriesAndArticles() {
        // Each child of the help layout is read as a TextView, so every row must be one.
        ViewGroup list = openHelp(Launch.start()).findViewById(R.id.help_list_layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        // Categories and their articles come in one flat list, each category followed by its
        // articles in order.
        assertEquals(Arrays.asList("Task list", "Adding a task", "Task menu", "Completed and delayed tasks",
                "Filters and search", "Filters", "Search",
                "Task card", "Date, time and recurrence", "Previous task",
                "Settings", "Work time and data"), rows);

        // Row 1 is the first article, "Adding a task". Its text is shown in a dialog whose message
        // view is read below.
        list.getChildAt(1).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Tap the round + button under the list. A task card opens; give the task a title and save it with Save.",
                text.getText().toString());
    }

    // job 45: feedback offers the mail apps a message to the app's address with the system info
    @Test
    public void feedbackSendsAMail() {
        MainActivity main = Launch.start();
        openHelp(main).findViewById(R.id.feedback).performClick();

        // The started intent carries the mail intent under EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data must start with the app's address from R.string.mail, followed by a query.
        assertTrue(mail.getData().toString().startsWith("mailto:" + main.getString(R.string.mail) + "?"));
        // The URI is decoded first, so the check finds the system info line in its plain form.
        assertTrue(android.net.Uri.decode(mail.getData().toString()).contains("System info: [1.1.2.142]"));
    }

    /**
     * Opens help through the toolbar's menu, as menuScreens does, and idles the looper so the
     * dialog fragment is added.
     */
    private static android.view.View openHelp(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.listMenu_item_help));
        shadowOf(Looper.getMainLooper()).idle();
        // The help dialog must have been added under the tag "0", or the lookup returns null.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("0")).getView();
    }
}
