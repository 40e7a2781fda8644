/*
 * Builds and keeps one Android notification (id 1) that lists tasks whose timers fired, and
 * handles taps and dismissals on it. The set of shown tasks comes from MapStore and is replayed
 * through addLine() in the constructor. addLine() creates the builder lazily,
 * setNotificationTitle() and show() need that builder, and show() posts it. The nested receiver
 * and clearNotification() both empty the set and drop the builder, so the next addLine() starts a
 * new notification. Static fields initialise in textual order, so the instance is built before the
 * static block sets the manager and creates the channel.
 */
package com.fenbemex.todo.view_model.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenbemex.todo.App;
import com.fenbemex.todo.common.DateFormatWrapper;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.database.MapStore;
import com.fenbemex.todo.database.aggregators.DBHashSet;
import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.model.Task;
import com.fenbemex.todo.model.task_filters.FilterManager;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view_model.list.MainActivity;

import java.util.Set;

/**
 * Отвечает за создание и обновление уведомления, которое появляется в паненли уведомлений Андроида.
 * Дает возможность кликнуть по уведомлению и перейти в app
 */

public class NotificationController {

    /**
     * A line is added only while the count after adding stays below MAX_ROWS. Later tasks only
     * update the summary. With 5, the 5th task sets the summary with 1 and the 7th with 3.
     */
    private static final int MAX_ROWS = 5;

    /**
     * Obtained from MapStore under this class and the key "ShowedTasks", with an empty set as
     * default; its size is what getNumLines() reports.
     */
    private DBHashSet<Task> mShowedTasks;
    private static final String CHANNEL_NAME = "General notifications";
    /**
     * The builder and createChannel() must use the same id, or on API 26+ the notification has no
     * channel.
     */
    private static final String CHANNEL_ID = "COMMON_CHANNEL";

    // настройки должны быть загружены до создания экземпляра: конструктор использует их в setUpNotification()
    private static Settings.NotificationSettings sSettings = Settings.getNotificationSettings();
    /**
     * Built before the static block runs, so the constructor and addLine() must not touch
     * sNotificationManager.
     */
    private static final NotificationController sInstance = new NotificationController();
    private static NotificationManager sNotificationManager;
    /**
     * Null means no notification is being assembled; addLine() rebuilds it in that case.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationCompat.InboxStyle mStyle;

    public static NotificationController getInstance(){
        return sInstance;
    }

    static {
        sNotificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel();
    }

    private NotificationController() {
        mShowedTasks = MapStore.getInstance().get(getClass(),"ShowedTasks", new DBHashSet<Task>());
        // Replaying the stored tasks rebuilds the inbox lines after the process restarts.
        for(Task t : mShowedTasks){
            addLine(t);
        }
    }

    /** Не вызывать!
     * создает Notification для addLine()
     */
    private void setUpNotification(){
        TSystem.approveThat(sSettings.isOn.get(), "Make sure that notification is enabled before creating the notification");

        // Tap and dismiss both go to the same receiver, which tells them apart by the intent
        // action.
        mNotificationBuilder = new NotificationCompat.Builder(App.getAppContext(), CHANNEL_ID)
                .setContentIntent(NotificationIntentReceiver.createIntent(App.getAppContext(), NotificationIntentReceiver.TYPE.ACTION, 1))
                .setDeleteIntent(NotificationIntentReceiver.createIntent(App.getAppContext(), NotificationIntentReceiver.TYPE.CANCEL, 1))
                .setSmallIcon(R.drawable.ic_alarm_white_18dp)
                .setDefaults(
                        (sSettings.doVibrate.get() ? Notification.DEFAULT_VIBRATE : 0) |
                        (sSettings.doSound.get() ? Notification.DEFAULT_SOUND : 0) |
                        (sSettings.doLight.get() ? Notification.DEFAULT_LIGHTS : 0))
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
        ;

        mStyle = new NotificationCompat.InboxStyle();
        mNotificationBuilder.setStyle(mStyle);
        // This blank line is not counted by getNumLines(), which counts tasks, not style lines.
        mStyle.addLine(" ");
    }

    static public class NotificationIntentReceiver extends BroadcastReceiver {
        static final String NOTIFICATION_TAG = App.createTagName("NotificationID");

        enum TYPE{ACTION, CANCEL}

        static PendingIntent createIntent(Context context, TYPE type, int nId){
             Intent intent = new Intent(context, NotificationIntentReceiver.class);
             intent.setAction(type.name());
             intent.putExtra(NOTIFICATION_TAG, nId);
             // FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same action, so the
             // newest builder's intents are the live ones.
             return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(TYPE.ACTION.name().equals(intent.getAction())){
                MainActivity.StartActivityBuilder sb = new MainActivity.StartActivityBuilder(context);

                TSystem.approveThat(sInstance.getNumLines() > 0, "Notification must have at least one task");
                // The tapped notification's tasks become the active filter's contents: several
                // open a filtered list, one opens its task card.
                FilterManager.activated().set(sInstance.mShowedTasks);

                if(sInstance.getNumLines() > 1) {//покажем список
                    FilterManager.activated().setFilter(true);
                    sb.showList();
                }else//открываем карточку пришедшей задачи
                    sb.openTaskCard(FilterManager.activated().getOnlyTask());

                sb.start();
            }

            // Reached for both tap and dismiss, so either ends the current notification's state.
            sInstance.mShowedTasks.clear();
            sInstance.mNotificationBuilder = null;
        }
    }

    /** Добавить строку уведомления
     * @param task Задача, которая activate(). addLine() использует время её срабатывания
     * */
    void addLine(Task task) {
        if(mNotificationBuilder == null)
            setUpNotification();

        mShowedTasks.add(task);
        // The same text serves as the inbox line and the ticker: the timer time, ". ", then the
        // task text.
        String line = DateFormatWrapper.getTimeString(task.getTimerTime()) + ". "  + task.toString();

        if(getNumLines() >= MAX_ROWS)
            mStyle.setSummaryText(App.getAppContext().getString(R.string.n_more, getNumLines() - MAX_ROWS + 1));
        else
            mStyle.addLine(line);

        mNotificationBuilder.setTicker(line);
    }

    /** Установить заголовок уведомления.
     * Можно, но не обязательно вызывать после addLine() */
    void setNotificationTitle(String title){
        // Needs the builder, so it must follow an addLine() made since the last clear.
        mNotificationBuilder.setContentTitle(title);
    }

    /** Сколько строк уже добавлено */
    public int getNumLines(){
        return mShowedTasks.size();
    }

    /** показать уведомление лнаель уведомлений Android */
    void show(){
        TSystem.approveThat(getNumLines() > 0, "Notification must have at least one task");
        // The fixed id 1 makes each show() replace the visible notification instead of adding
        // another.
        sNotificationManager.notify(1, mNotificationBuilder.build());
    }

    /** Убрать уведомление из панели Android */
    public void clearNotification(){
        // cancelAll() removes every notification of the app, not only id 1.
        sNotificationManager.cancelAll();
        mShowedTasks.clear();
        mNotificationBuilder = null;
    }

    public Set<Task> getNotifiedTasks(){
        return mShowedTasks.getShallowCopy();
    }

    private static void createChannel() {
        // Channels exist only from API 26; there the channel, not setDefaults(), governs vibration
        // and lights, read from settings once at class load.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel  = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            channel.enableVibration(sSettings.doVibrate.get());
            channel.enableLights(sSettings.doLight.get());

            sNotificationManager.createNotificationChannel(channel);
        }
    }
}
