package com.fenbemex.todo.view_model.details;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.fenbemex.todo.view_model.list.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task card over the list, as Android runs the two: the card that the list started comes to
 * the front while the list pauses and stops; when the card finishes, the list comes back and the
 * card stops (its transaction ends) and is destroyed.
 */
public final class Card {
    private final MainActivity mList;
    private final ActivityController<DetailsActivity> mCard;

    private Card(MainActivity list, ActivityController<DetailsActivity> card) {
        mList = list;
        mCard = card;
    }

    /** the card that the list has just started */
    public static Card open(MainActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        Instrumentation host = getInstrumentation();
        host.callActivityOnPause(list);
        ActivityController<DetailsActivity> card = Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible();
        host.callActivityOnStop(list);
        shadowOf(Looper.getMainLooper()).idle();
        return new Card(list, card);
    }

    public DetailsActivity activity() {
        return mCard.get();
    }

    /** the card has finished: the list shows again */
    public void closed() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the card stays open", mCard.get().isFinishing());
        Instrumentation host = getInstrumentation();
        mCard.pause();
        host.callActivityOnRestart(mList);
        host.callActivityOnStart(mList);
        host.callActivityOnResume(mList);
        mCard.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
