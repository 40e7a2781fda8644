/*
 * Drives the list toolbar's filter controls: the ImageCheckedButton toolbar_filter_btn and the
 * EditFreezeView toolbar_filter_value, whose text title reads. Filters are set through
 * FilterManager before Launch.start, so the screen opens with them already active. Each click is
 * followed by idle, so work posted to the main looper has run before the asserts. dialog returns
 * only a FilterDialog whose Dialog is showing, so a dismissed one yields null, and page reads its
 * ViewPager's current item to tell which tab opened.
 */
package com.fenbemex.todo.view_model.list;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.Tags;
import com.fenbemex.todo.model.task_filters.Exclusiveness;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ImageCheckedButton;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar's filter button and filter text: the filter dialog and switching the filter off. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarFilterTest {

    // job 12: with a context filter on, unchecking the toolbar button shows all tasks and the app's name
    @Test
    public void uncheckingTheButtonTurnsTheFilterOff() {
        // Only Call mum gets the Home context; Buy stamps has none, so with Home selected the list
        // keeps the first and not the second.
        Task home = task("Call mum");
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        contexts.add(new StringContainer("Home"));
        home.setContext(contexts);
        task("Buy stamps");
        DBTreeSet<StringContainer> selector = new DBTreeSet<>();
        selector.add(new StringContainer("Home"));
        FilterManager.context().setSelector(selector);
        FilterManager.context().setFilter(true);

        // The filter was on before launch, so the button starts checked and the toolbar text shows
        // the selector's name, Home.
        MainActivity main = Launch.start();
        ImageCheckedButton button = main.findViewById(R.id.toolbar_filter_btn);
        assertTrue(button.isChecked());
        assertEquals("Home", title(main));
        assertTrue(ListScreen.titles(main).contains("Call mum"));
        assertFalse(ListScreen.titles(main).contains("Buy stamps"));

        // Unchecking switches the context filter off; the toolbar falls back to the app name and
        // Buy stamps is listed again.
        button.performClick();
        idle();
        assertFalse(button.isChecked());
        assertFalse(FilterManager.context().isFilterSet());
        assertEquals(main.getString(R.string.app_name), title(main));
        assertTrue(ListScreen.titles(main).contains("Buy stamps"));
    }

    // job 12: checking the button enables no filter: it reverts and opens the dialog on the Contexts tab
    @Test
    public void checkingTheButtonOpensTheDialogOnContexts() {
        // Any exclusive filter is cleared first so the button starts unchecked; checking it
        // enables nothing, so it reverts and the dialog opens on page 2, Contexts.
        Exclusiveness active = Exclusiveness.getExclusiveFilter();
        if (active != null)
            active.setFilter(false);
        MainActivity main = Launch.start();

        ImageCheckedButton button = main.findViewById(R.id.toolbar_filter_btn);
        button.performClick();
        idle();
        assertFalse(button.isChecked());
        assertNull(Exclusiveness.getExclusiveFilter());
        assertEquals(2, page(dialog(main)));
    }

    // job 12: the filter text opens the dialog on the active filter's tab; Up there turns it off
    @Test
    public void filterTextOpensTheActiveTabAndUpTurnsItOff() {
        // A project filter with Tags.EMPTY_TAG as selector is active, so the filter text opens the
        // dialog on page 1, Projects.
        FilterManager.project().setSelector(Tags.EMPTY_TAG);
        FilterManager.project().setFilter(true);
        MainActivity main = Launch.start();

        ((EditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getTextView().performClick();
        idle();
        FilterDialog dialog = dialog(main);
        assertEquals(1, page(dialog));

        // button_left closes the dialog and turns the project filter off, so dialog returns null
        // and the title reverts to the app name.
        dialog.getView().findViewById(R.id.button_left).performClick();
        idle();
        assertNull(dialog(main));
        assertFalse(FilterManager.project().isFilterSet());
        assertEquals(main.getString(R.string.app_name), title(main));
    }

    private static Task task(String title) {
        Task task = TaskList.addNew();
        task.getTitle().setTaskName(title);
        return task;
    }

    private static String title(MainActivity main) {
        return ((EditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getText();
    }

    /**
     * Fragments can stay in the manager after their dialog closes, hence the getDialog and
     * isShowing checks.
     */
    static FilterDialog dialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FilterDialog && ((FilterDialog) f).getDialog() != null && ((FilterDialog) f).getDialog().isShowing())
                return (FilterDialog) f;
        return null;
    }

    private static int page(FilterDialog dialog) {
        assertNotNull(dialog);
        return ((ViewPager) dialog.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    /**
     * Runs the work queued on the main looper, so handlers posted by a click have run before
     * anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
