/*
 * Adds, renames and removes tags on the Projects, Contexts and Executors pages of the filter
 * dialog, which open reaches through toolbar_filter_btn and a TabLayout tab. rows gives the page's
 * RecyclerView an exact 1000 by 10000 layout and collects its children; row, last and title read
 * from them, and row returns null when no title matches, which the removal test relies on. menu
 * taps a row's popup button, takes the newest window from WindowManagerGlobal, searches it depth
 * first for the ListView of menu items, and can click one by position. Refusals are read from the
 * snackbar through ListScreen.snack.
 */
package com.fenbemex.todo.view_model.list.dialogs.tag_filters;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.fenbemex.todo.Launch;
import com.fenbemex.todo.NewProcess;
import com.fenbemex.todo.common.StringContainer;
import com.fenbemex.todo.database.aggregators.DBTreeSet;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.TaskList;
import com.fenbemex.todo.model.tags_collections.ContextsSet;
import com.fenbemex.todo.model.tags_collections.Executors;
import com.fenbemex.todo.model.tags_collections.ProjectsSet;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.edit.EditFreezeView;
import com.fenbemex.todo.view_model.list.ListScreen;
import com.fenbemex.todo.view_model.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tags in the filter dialog: the FAB adds one, the row menu renames or removes it. */
@RunWith(RobolectricTestRunner.class)
public class TagEditTest {
    /**
     * Tab indexes; 0, dates, is not used here.
     */
    private static final int PROJECTS = 1, CONTEXTS = 2, EXECUTORS = 3;

    // job 16: the FAB adds a context, typed "Garden" it keeps that name, also after a restart
    @Test
    public void fabAddsAContextThatKeepsItsName() throws Exception {
        // The FAB appends a context row that is already in edit mode with empty text; the Done
        // action then keeps the typed name.
        FilterDialog dialog = open(Launch.start(), CONTEXTS);
        dialog.getView().findViewById(R.id.floatingActionButton).performClick();
        EditFreezeView added = title(last(dialog, CONTEXTS));
        assertTrue(added.isEditMode());
        assertEquals("", added.getText());

        added.getEditTextView().setText("Garden");
        added.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Garden", added.getText());

        // After a new process and launch the Contexts page still has a Garden row, so the added
        // tag was stored.
        NewProcess.start();
        assertNotNull(row(open(Launch.start(), CONTEXTS), CONTEXTS, "Garden"));
    }

    // job 16: an empty name is refused with tagNotAllowed; the next new executor gets another default name
    @Test
    public void emptyNameIsRefusedAndDefaultNamesStayUnique() {
        MainActivity main = Launch.start();
        FilterDialog dialog = open(main, EXECUTORS);
        View fab = dialog.getView().findViewById(R.id.floatingActionButton);
        fab.performClick();
        EditFreezeView first = title(last(dialog, EXECUTORS));
        // Ending the edit with no name shows tagNotAllowed, and the row keeps a default name
        // starting with def_executor_name that Executors also holds.
        fab.performClick();     // ends the edit, with the name left empty
        ListScreen.settle();
        assertEquals(main.getString(R.string.tagNotAllowed), ListScreen.snack(dialog.getView()));
        String name = first.getText();
        assertTrue(name.startsWith(main.getString(R.string.def_executor_name)));
        assertTrue(Executors.getInstance().contains(name));

        // A second executor is added and its edit ended the same way; its default name must differ
        // from the first and be held by Executors too.
        fab.performClick();
        fab.performClick();
        String next = title(last(dialog, EXECUTORS)).getText();
        assertNotEquals(name, next);
        assertTrue(Executors.getInstance().contains(next));
    }

    // job 16: renaming a project to a name in use is refused and the old name comes back
    @Test
    public void duplicateNameIsRefused() {
        ProjectsSet.getInstance().add("Garden");
        ProjectsSet.getInstance().add("Kitchen");
        MainActivity main = Launch.start();
        FilterDialog dialog = open(main, PROJECTS);

        // menu_edit puts Kitchen's title in edit mode; renaming it to Garden, already taken, is
        // refused, and both the title and ProjectsSet keep Kitchen.
        menu(row(dialog, PROJECTS, "Kitchen"), R.id.menu_edit, true);
        EditFreezeView kitchen = title(row(dialog, PROJECTS, "Kitchen"));
        kitchen.getEditTextView().setText("Garden");
        kitchen.getEditTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListScreen.settle();
        assertEquals(main.getString(R.string.tagNotAllowed), ListScreen.snack(dialog.getView()));
        assertEquals("Kitchen", kitchen.getText());
        assertTrue(ProjectsSet.getInstance().contains("Kitchen"));
    }

    // job 16: Remove is disabled for a context with tasks and removes one without
    @Test
    public void onlyTagsWithoutTasksAreRemoved() {
        // Garage gets a task and Attic none, so only Attic may be removed.
        ContextsSet.getInstance().add("Garage");
        ContextsSet.getInstance().add("Attic");
        Task task = TaskList.addNew();
        task.getTitle().setTaskName("Sweep");
        DBTreeSet<StringContainer> contexts = new DBTreeSet<>();
        contexts.add(new StringContainer("Garage"));
        task.setContext(contexts);
        FilterDialog dialog = open(Launch.start(), CONTEXTS);

        // The item is read without being picked: Remove is disabled for Garage.
        assertFalse(menu(row(dialog, CONTEXTS, "Garage"), R.id.menu_remove, false).isEnabled());
        menu(row(dialog, CONTEXTS, "Attic"), R.id.menu_remove, true);
        ListScreen.settle();
        assertNull(row(dialog, CONTEXTS, "Attic"));
        assertFalse(ContextsSet.getInstance().contains("Attic"));
        assertTrue(ContextsSet.getInstance().contains("Garage"));
    }

    /** opens the filter dialog with the toolbar's button and taps the tab */
    private static FilterDialog open(MainActivity main, int tab) {
        main.findViewById(R.id.toolbar_filter_btn).performClick();
        ListScreen.settle();
        FilterDialog dialog = null;
        // The last FilterDialog that is still added wins, so a fragment that has been removed is
        // skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FilterDialog && f.isAdded())
                dialog = (FilterDialog) f;
        ((TabLayout) dialog.getView().findViewById(R.id.tabbi)).getTabAt(tab).select();
        ListScreen.settle();
        return dialog;
    }

    private static List<View> rows(FilterDialog dialog, int tab) {
        ListScreen.settle();
        RecyclerView list = dialog.getPages().get(tab).getView().findViewById(R.id.recycler_view);
        // Exact measure specs give the list a fixed size, so its rows are built before they are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    private static View row(FilterDialog dialog, int tab, String name) {
        for (View row : rows(dialog, tab))
            if (name.equals(title(row).getText()))
                return row;
        return null;
    }

    /**
     * The tests read the FAB's new row from the end of the page; an empty page throws here.
     */
    private static View last(FilterDialog dialog, int tab) {
        List<View> rows = rows(dialog, tab);
        return rows.get(rows.size() - 1);
    }

    private static EditFreezeView title(View row) {
        return row.findViewById(R.id.title);
    }

    /** opens the row's menu and returns its item, picked when pick is set */
    private static MenuItem menu(View row, int id, boolean pick) {
        row.findViewById(R.id.popup_menu).performClick();
        ListScreen.settle();
        // The popup is taken as the most recently added window, and its ListView is found by the
        // depth-first search in find.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() == id) {
                if (pick)
                    list.performItemClick(null, i, 0);
                return item;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    private static ListView find(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        // null means no ListView under this view, and the caller then goes on with the next child.
        return null;
    }
}
