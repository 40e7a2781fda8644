/*
 * The main list screen: it hosts a ListFragment, wires the toolbar to ToolbarFiltersControl, and
 * offers menu items that toggle the completed and deferred filters. Other code starts it through
 * StartActivityBuilder, which packs a command (OPEN_LIST, or OPEN_CARD followed by a task) into a
 * bundle under IN_PARAM. handleIntent consumes that bundle from onNewIntent, or from onStart when
 * the activity is not recreated. It sends an OPEN_CARD event when asked, then removes the extra
 * and clears the notification. onStart also turns pending activated-task notifications into a
 * snackbar.
 */
package com.fenbemex.todo.view_model.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenbemex.todo.App;
import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;
import com.fenbemex.todo.view_model.common.AbstractActivity;
import com.fenbemex.todo.view_model.common.HelpDialog;
import com.fenbemex.todo.view_model.common.InterfaceEventsFacade;
import com.fenbemex.todo.view_model.common.NotificationController;
import com.fenbemex.todo.view_model.details.DetailsActivity;
import com.fenbemex.todo.view_model.settings.SettingsDialog;

/**
 * Основное активити:
 * Отвечает за основную векну, управляет toolbar
 * Методы статического класса StartActivityBuilder вызываются для запуска основного экрана
 */
public class MainActivity extends AbstractActivity {

    private ToolbarFiltersControl mToolbar;

    /**
     * Key of the bundle extra that carries the command parameters.
     */
    private static final String IN_PARAM = App.createTagName("InParam");

    /**
     * Command codes, stored as the first parameter of the bundle.
     */
    private static final int OPEN_LIST    = 1;
    private static final int OPEN_CARD    = 2;

    public  static class StartActivityBuilder {

        /**
         * Parameters are read back in the order they were added: handleIntent takes the first as
         * the command and, for OPEN_CARD, the next as the task, so the two adds in openTaskCard
         * must stay in this order.
         */
        private BundleWrapper mBundleWrapper = new BundleWrapper();
        private Intent mIntent;
        private Context mContext;

        public StartActivityBuilder(Context context) {
            mContext = context;
            mIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets start be called from a Context that is not an activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        /** запуск активити */
        public void start() {
            if (isCurrentActivityThe(DetailsActivity.class))
                getCurrentActivity().finish();                   // закрываем активити карточки, если оно открыто и создаем новое

            mIntent.putExtra(IN_PARAM, mBundleWrapper.getBundle());
            mContext.startActivity(mIntent);
        }
        public void showList() {
            // handleIntent has no branch for OPEN_LIST, but the parameter makes the bundle
            // non-empty, so it is still consumed and the notification is cleared.
            mBundleWrapper.addParam(OPEN_LIST);
        }
        /** открыть карточку задачи */
        public void openTaskCard( Task task ) {
            mBundleWrapper.addParam(OPEN_CARD);
            mBundleWrapper.addParam(task);
        }

        private boolean isCurrentActivityThe(Class cls) {
            AbstractActivity activity = getCurrentActivity();
            // The class must match exactly, so subclasses of cls do not count.
            return activity != null && activity.getClass() == cls;
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_list;
    }
    @Override
    protected Fragment createFragment() {
        return new ListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mToolbar = new ToolbarFiltersControl(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_app_bar,menu);
        // A check mark means the tasks are shown, so each item is checked exactly when its hiding
        // filter is not set.
        menu.findItem(R.id.listMenu_item_showCompleted).setChecked(!FilterManager.incomplete().isFilterSet());
        menu.findItem(R.id.listMenu_item_showDelayed).setChecked(!FilterManager.actual().isFilterSet());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.listMenu_item_settings: {
                BaseFullScreenDialog.createDialog(new SettingsDialog(), null);
                return true;
            }

            case R.id.listMenu_item_showCompleted: {
                // Flip the filter first, then read its new state back to sync the check mark.
                FilterManager.incomplete().flip();
                item.setChecked(!FilterManager.incomplete().isFilterSet());
                return true;
            }
            case R.id.listMenu_item_showDelayed: {
                FilterManager.actual().flip();
                item.setChecked(!FilterManager.actual().isFilterSet());
                return true;
            }

            case R.id.listMenu_item_help: {
                BaseFullScreenDialog.createDialog(new HelpDialog(), null);
                // Unlike the other items, help does not return true and continues to super after
                // opening the dialog.
                break;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // если от нотификации пришла информация, что есть активированные задачи
        int numLines = NotificationController.getInstance().getNumLines();
        if (numLines > 0 ) {
            // The notified tasks are stored in the activated filter before the snackbar, so its
            // action can use getOnlyTask or switch the filter on.
            FilterManager.activated().set(NotificationController.getInstance().getNotifiedTasks());

            Snack.show(getMainFragment().getView(),
                    getResources().getQuantityString(R.plurals.task_activated_plural, numLines,numLines),
                    null,
                    (v) -> {
                        // With one activated task its card opens directly; with several, the
                        // activated filter is switched on to list them.
                        if (numLines == 1)
                            InterfaceEventsFacade.send(InterfaceEventsFacade.Event.OPEN_CARD, FilterManager.activated().getOnlyTask());
                        else
                            FilterManager.activated().setFilter(true);
                    },
                    R.string.go_activated,
                    3000);
            // Clearing the notification keeps the next onStart from showing the same snackbar
            // again.
            NotificationController.getInstance().clearNotification();
        }

        // When isRecreated reports true, the launch intent is not handled again.
        if ( !isRecreated() )
            handleIntent(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The cast relies on createFragment always building a ListFragment.
        if ( !hasFocus )
            ((ListFragment)getMainFragment()).onFocusLost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the toolbar control from the event facade that it registered with in its
        // constructor.
        mToolbar.onClose();
    }

    /** Обработчик входных параметров */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(IN_PARAM);
        // An empty or missing bundle means the activity was started without a command.
        if ( bundle != null && bundle.size() > 0 ) {
            BundleWrapper params = new BundleWrapper(bundle);

            int command =  params.getInteger();
            if ( command == OPEN_CARD )
                InterfaceEventsFacade.send(InterfaceEventsFacade.Event.OPEN_CARD, params.getDBObject());

            // Removing the extra keeps a later onStart or redelivery of this intent from repeating
            // the command.
            intent.removeExtra(IN_PARAM);
            NotificationController.getInstance().clearNotification();
        }
    }


}
