/*
 * Drives a help-desk push from start to finish under Robolectric. A question is asked against the
 * rig's server, an answer is queued there, and the receiver is handed the push intent directly.
 * The push helper checks the channel, the posted notification and the toast, then returns the
 * intent stored in the notification's content PendingIntent, which the test launches as the thread
 * screen. The test then checks that the answer is listed and the unread count is cleared. It also
 * checks that backing out of a screen alone in its task starts the main activity and records a
 * close event.
 */
package com.prirolia.applihelp;

import static jp.renrevex.apphelp.HelpDeskRig.await;
import static jp.renrevex.apphelp.HelpDeskRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import jp.renrevex.apphelp.HelpDeskRig;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.view.AHMessagesActivity;
import com.prirolia.waochi.waochi5th.MainActivity;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A help-desk push as GCM delivers it: a notification whose tap opens the question's thread. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest extends HelpDeskRig {
    @BeforeClass
    public static void startServer() {
        // A single server, started before the first test, serves every test in the class.
        server = startServer(true);
    }

    /** The push arrives; returns the intent its notification opens. */
    private static Intent push(long issueId) {
        Context app = RuntimeEnvironment.getApplication();
        // The extras mirror a push payload, with issue_id sent as a string, so the numeric id is
        // converted here.
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("data_type", "Applihelp").putExtra("type", "0").putExtra("issue_id", String.valueOf(issueId)));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("dilihelp_update"));
        Notification shown = shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("dilihelp_update", shown.getChannelId());
        assertTrue(ShadowToast.showedToast("ミントパークのお問い合わせに回答がありました"));
        // The saved intent is what tapping the notification would start, so building an activity
        // from it stands in for the tap.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** The usual case: the first answer to a new question, whose thread was never opened here (its cache is empty). */
    @Test
    public void pushOpensTheThreadWithTheAnswer() {
        launch();
        long id = ask("音が出ません");
        // An empty cache here shows that the thread's messages must come from the server when it
        // opens, not from local storage.
        assertTrue(cache().getMessagesFromCache(String.valueOf(id)).isEmpty());
        server.answer(uuid(), id, "音量をご確認ください", 0);

        AHMessagesActivity thread = Robolectric.buildActivity(AHMessagesActivity.class, push(id)).setup().get();
        ListView list = view(thread, "ah_messages_activity_list_view");
        // The list fills asynchronously, so the test polls until both the question and the answer
        // are present; index 1 is the answer.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("音量をご確認ください", ((MessageEntity) list.getAdapter().getItem(1)).getMessage());
        assertEquals(0, server.unreadCount(uuid()));

        // Back from the pushed thread, the app's only screen: the close is counted and the app's launcher screen opens.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = thread.getComponentName();
        task.numActivities = 1;
        // The fake task list makes the thread both the top and the only activity of its task, the
        // case in which back opens the launcher screen.
        shadowOf(thread.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        thread.onBackPressed();
        assertTrue(thread.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        // The close event reaches the server asynchronously, so the test polls its recorded KPIs
        // rather than checking once.
        await(() -> server.kpis(uuid()).stream().anyMatch(k -> "Close pushed message".equals(k.get("action_name"))));
    }
}
