/*
 * Walks through the app's screens the way a user reaches them, asserts on a few key views of each,
 * and draws each screen into a PNG under target/screens. Tests run in name order. Most open the
 * main list through Launch.start, then tap views or menu items and idle the main looper so posted
 * work and dialogs complete. They then find the newest dialog with shownDialog and save it. A card
 * opened through openCard is kept in mCard, so that closeCard can stop and destroy it after each
 * test.
 */
package com.fenbemex.todo.view_model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.common.TCalendar;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.model.task_fields.Order;
import com.fenbemex.todo.model.task_fields.Priority;
import com.fenbemex.todo.model.task_fields.TaskTime;
import com.fenbemex.todo.model.task_fields.recurrence.SegmentSelector;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.AbstractCompoundEditFreezeView;
import com.fenbemex.todo.view.edit.ITextView;
import com.fenbemex.todo.view_model.details.DetailsActivity;
import com.fenbemex.todo.view_model.list.MainActivity;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterDialog;
import com.fenbemex.todo.view_model.list.dialogs.tag_filters.FilterScreen;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen of the app (issue 5) opens as a user reaches it, shows its key views, and is saved
 * as target/screens/&lt;name&gt;.png to be looked at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    /**
     * The controller of the card opened last. It stays null in tests that open no card.
     */
    private ActivityController<DetailsActivity> mCard;

    // jobs 1-3, 5, 19: welcome pages, the empty list, the load progress, the list with the banner
    // of an update and a row of each kind. Runs first (NAME_ASCENDING): the welcome shows on a
    // fresh install only, and the release notes read the last version once.
    @Test
    public void appStartScreens() throws Exception {
        // The lastVersion value is written before the first Launch.start, so it is already stored
        // when the app reads it.
        PersistentValues.getFile("Banner").getInt("lastVersion", 0).set(28);
        List<String> shown = new ArrayList<>();
        // Each screen passed to the callback is named in shown and saved. The last assert checks
        // the order of those names across both starts.
        Launch.Screen screen = (activity, name) -> {
            shown.add(name);
            save(activity.getWindow().getDecorView(), name);
        };
        MainActivity main = Launch.start(screen);
        assertShown(main.findViewById(R.id.empty_list_image));
        assertEquals(main.getString(R.string.no_tasks), text(main, R.id.empty_list_msg));
        // The empty list is saved by hand, since it is not one of the screens passed to the
        // callback.
        save(main.getWindow().getDecorView(), "list_empty");

        // Three rows of different kinds: a plain task, one dated tomorrow, and a weekly recurring
        // task marked performed.
        newTask("Water the plants");
        TCalendar tomorrow = TCalendar.now();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        newTask("See the dentist").setTaskTime(new TaskTime(tomorrow, false));
        Task weekly = newTask("Clean the house");
        weekly.getRecurrence().setSegmentSelector(SegmentSelector.WEEK);
        // The weekly segment and its default weekday are set before the recurrence is switched on.
        weekly.getRecurrence().getWeek().setDefaultWeekDay();
        weekly.getRecurrence().set(true);
        weekly.setPerformed(true);
        // The tasks are made after the first start, and the new process loads them. That load is
        // where the loading screen and the second list come from.
        NewProcess.start();
        main = Launch.start(screen);
        assertShown(row(main, "Water the plants"));
        assertShown(main.findViewById(R.id.banner_text));
        // The welcome screen shows only at the first start, and the second start passes loading
        // and then list.
        assertEquals(Arrays.asList("welcome", "list", "loading", "list"), shown);
    }

    // jobs 17, 18, 5: search in the toolbar, the empty message, the history menu
    @Test
    public void toolbarScreens() {
        newTask("Call Bob");
        MainActivity main = Launch.start();
        main.findViewById(R.id.toolbar_search_btn).performClick();
        ((AbstractCompoundEditFreezeView) main.findViewById(R.id.toolbar_filter_value)).getEditTextView().setText("no such task");
        idle();
        assertShown(main.findViewById(R.id.empty_list_image));
        assertEquals(main.getString(R.string.all_tasks_filtered), text(main, R.id.empty_list_msg));
        save(main.getWindow().getDecorView(), "search");

        main.findViewById(R.id.history_button).performClick();
        idle();
        // The history menu is a popup window rather than a dialog fragment, so it is taken from
        // the application's shadow and its root view is saved.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        save(popup, "history");
        main.findViewById(R.id.toolbar_search_btn).performClick();    // search off: the other tests see their rows
    }

    // jobs 12-15: the filter dialog with its four tabs
    @Test
    public void filterDialog() {
        MainActivity main = Launch.start();
        main.findViewById(R.id.toolbar_filter_btn).performClick();
        idle();
        DialogFragment dialog = shownDialog(main);
        TabLayout tabs = dialog.getView().findViewById(R.id.tabbi);
        // The loop below saves pages 0 to 3, so it relies on exactly four tabs.
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = dialog.getView().findViewById(R.id.view_pager);
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            idle();
            save(dialog, "filter_" + i);
        }
        // a picked context: its check is on, the toolbar offers cancel and confirm
        FilterScreen.row((FilterDialog) dialog, 2, "garden").findViewById(R.id.check).performClick();
        idle();
        save(dialog, "filter_2_picked");
    }

    // jobs 37-42, 45, 19: settings, help, release notes
    @Test
    public void menuScreens() {
        MainActivity main = Launch.start();
        // The item is taken from the toolbar's menu and passed to onOptionsItemSelected directly,
        // as a tap on the menu would.
        main.onOptionsItemSelected(menuItem(main, R.id.listMenu_item_settings));
        idle();
        DialogFragment settings = shownDialog(main);
        assertShown(settings.getView().findViewById(R.id.settings_workTime));
        save(settings, "settings");
        scrollToEnd(settings.getView().findViewById(R.id.settings_appVersion));
        save(settings, "settings_end");

        // The release notes open over settings, and shownDialog returns the newest of the two.
        settings.getView().findViewById(R.id.settings_whats_new).performClick();
        idle();
        DialogFragment notes = shownDialog(main);
        assertTrue(((RecyclerView) notes.getDialog().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        save(notes, "release_notes");
        // The notes are dismissed before settings, and the looper is idled so that both are gone
        // before help is opened.
        notes.dismiss();
        settings.dismiss();
        idle();

        main.onOptionsItemSelected(menuItem(main, R.id.listMenu_item_help));
        idle();
        DialogFragment help = shownDialog(main);
        // The help list must have at least one row.
        assertTrue(((ViewGroup) help.getView().findViewById(R.id.help_list_layout)).getChildCount() > 0);
        save(help, "help");
    }

    // jobs 7, 21-32: the task card with every field and the dialogs its fields open
    @Test
    public void cardScreens() {
        // The card is given a previous task and a following task that names it as previous, so
        // both links have something to show.
        Task prev = newTask("Buy seeds");
        Task task = newTask("Plant the garden");
        task.setPriority(Priority.IMPORTANT);
        task.setOrder(Order.HIGH);
        task.setExecutor(new StringContainer("Bob"));
        // getLastAdded returns the project just added, so the task refers to the instance held in
        // ProjectsSet.
        ProjectsSet.getInstance().add("Garden");
        task.setProject(ProjectsSet.getInstance().getLastAdded());
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        // Each context is added to ContextsSet first, and the task's set takes that stored
        // instance.
        for (String name : new String[]{"garden", "shed"}) {
            ContextsSet.getInstance().add(name);
            contexts.add(ContextsSet.getInstance().getLastAdded());
        }
        task.setContext(contexts);
        // Two comments are added, so the comments dialog has a first row whose date can be tapped.
        task.getComments().add("first");
        task.getComments().add("Ask Bob about the seeds");
        task.setPrev(prev);
        newTask("Water the seedlings").setPrev(task);

        MainActivity main = Launch.start();
        AppCompatActivity card = openCard(main, "Plant the garden");
        assertShown(card.findViewById(R.id.taskDetails_titleView));
        // The executor set above must appear as the view's text.
        assertEquals("Bob", ((ITextView) card.findViewById(R.id.taskDetails_executorView)).getText());
        save(card.getWindow().getDecorView(), "card");
        card.findViewById(R.id.taskDetails_context_desc).performClick();    // the two contexts unfold
        assertShown(card.findViewById(R.id.taskDetails_context_recycler));
        scrollToEnd(card.findViewById(R.id.taskDetails_comment));
        save(card.getWindow().getDecorView(), "card_end");

        // openFromCard dismisses the comments dialog it saves, so the field is tapped again below
        // to reopen it for editing.
        openFromCard(card, R.id.taskDetails_comment, "comments");
        card.findViewById(R.id.taskDetails_comment).performClick();   // a tap on a comment's date edits it
        idle();
        // Taken from the card, since the comments dialog belongs to the card's fragment manager.
        DialogFragment comments = shownDialog(card);
        ((RecyclerView) comments.getDialog().findViewById(R.id.dlg_description_cardsList)).getChildAt(0).findViewById(R.id.dateView).performClick();
        idle();
        save(comments, "comment_edit");
        // The comments dialog is dismissed and the looper idled before the next field opens its
        // own dialog.
        comments.dismiss();
        idle();
        openFromCard(card, R.id.taskDetails_label_context, "contexts");
        openFromCard(card, R.id.taskDetails_textView_project, "project");
        openFromCard(card, R.id.taskDetails_prevTask_state, "prev_task");
    }

    // job 31: the four pages of the recurrence dialog
    @Test
    public void recurrencePages() {
        // Makes a new task, opens its card and taps the recurrence field.
        DialogFragment dialog = newCardDialog("Feed the cat", R.id.taskDetails_textView_recurrence);
        Spinner pages = dialog.getDialog().findViewById(R.id.recurrence_page_selector);
        // The page spinner is stepped through four positions, and each page must fill the page
        // layout before it is saved.
        for (int i = 0; i < 4; i++) {
            pages.setSelection(i);
            idle();
            assertTrue(((ViewGroup) dialog.getDialog().findViewById(R.id.recurrence_layout_page)).getChildCount() > 0);
            save(dialog, "recurrence_" + i);
        }
    }

    // job 10: the delay grid and the custom delay
    @Test
    public void delayScreens() {
        // The delay dialog comes from the card's toolbar.
        DialogFragment grid = newCardDialog("Read the book", R.id.toolbar_delay);
        GridView cells = grid.getDialog().findViewById(R.id.grid_view);
        // The grid must have nine cells, with cell 4 used below as the custom one.
        assertEquals(9, cells.getAdapter().getCount());
        save(grid, "delay");

        cells.performItemClick(cells.getChildAt(4), 4, 4);    // the custom cell
        idle();
        // The custom delay dialog is looked for in the card kept by newCardDialog.
        DialogFragment custom = shownDialog(mCard.get());
        assertShown(custom.getDialog().findViewById(R.id.datePicker));
        save(custom, "delay_custom");
        ((TabLayout) custom.getDialog().findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        assertShown(custom.getDialog().findViewById(R.id.timePicker));
        save(custom, "delay_custom_time");
    }

    /**
     * Only adds the task and gives it a title. The list shows it after the next Launch.start.
     */
    private static Task newTask(String title) {
        Task task = TaskList.addNew();
        task.getTitle().setTaskName(title);
        return task;
    }

    /**
     * Finds the item in the toolbar's menu, so the toolbar must already have its menu inflated.
     */
    private static MenuItem menuItem(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Only the rows that the RecyclerView has laid out are searched, so a row scrolled out of view
     * is not found.
     */
    private static View row(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.taskListItem_title)).getText().toString()))
                return row;
        }
        // Fails with the title when no laid-out row matches.
        throw new AssertionError("no row " + title);
    }

    /**
     * Taps the row and builds the DetailsActivity from the intent the main activity started.
     * setup() and visible() make it laid out and shown before use.
     */
    private AppCompatActivity openCard(MainActivity main, String title) {
        row(main, title).performClick();
        idle();
        // Stored in mCard so that newCardDialog, delayScreens and closeCard reach the same card.
        mCard = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        return mCard.get();
    }

    /** the dialog that a view of a new task's card opens */
    private DialogFragment newCardDialog(String title, int view) {
        // The task is added before Launch.start, so its row is on the list that openCard searches.
        newTask(title);
        openCard(Launch.start(), title).findViewById(view).performClick();
        idle();
        return shownDialog(mCard.get());
    }

    /** the card is stopped, so its transaction ends before the next test */
    @After
    public void closeCard() {
        // The card goes through pause, stop and destroy, and tests that opened none skip this.
        if (mCard != null)
            mCard.pause().stop().destroy();
    }

    /**
     * Taps a card field, asserts its dialog is shown, saves it, then dismisses it. The dismiss and
     * idle keep it from being taken as the newest dialog by later calls.
     */
    private static void openFromCard(AppCompatActivity card, int field, String name) {
        card.findViewById(field).performClick();
        idle();
        DialogFragment dialog = shownDialog(card);
        assertShown(dialog.getDialog().getWindow().getDecorView());
        save(dialog, name);
        dialog.dismiss();
        idle();
    }

    /** the dialog shown last in the activity */
    private static DialogFragment shownDialog(AppCompatActivity activity) {
        // The fragment list is searched from its end, so the dialog added last is returned when
        // several are present.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
            if (fragments.get(i) instanceof DialogFragment)
                return (DialogFragment) fragments.get(i);
        // Fails when the activity holds no dialog fragment.
        throw new AssertionError("no dialog");
    }

    /** scrolls the scroll view that holds the view to its end */
    private static void scrollToEnd(View view) {
        // The view must lie inside a ScrollView. Otherwise the walk reaches a parent that is not a
        // View, and the cast fails.
        while (!(view instanceof ScrollView))
            view = (View) view.getParent();
        // Scrolls to the height of the scroll view's content, which ScrollView clamps to its last
        // reachable position.
        view.scrollTo(0, ((ScrollView) view).getChildAt(0).getHeight());
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only if the view and each of its ancestors are visible and attached to a
     * window.
     */
    private static void assertShown(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
    }

    /**
     * Runs the work queued on the main looper, including posted clicks, layout and fragment
     * transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(DialogFragment dialog, String name) {
        Dialog dlg = dialog.getDialog();
        // A dialog must be showing, since a dismissed one would draw nothing useful.
        assertTrue(dlg.isShowing());
        save(dlg.getWindow().getDecorView(), name);
    }

    private static void save(View view, String name) {
        // The bitmap takes the view's laid-out size. A view with zero width or height makes
        // createBitmap throw, so the view must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative, so the folder is made under the working directory of the test run.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException fails the test instead of being lost.
            throw new AssertionError(e);
        }
    }
}
