/*
 * Schedules and cancels local notifications through LocalNotification on a freshly set-up
 * MainActivity, reading the alarm and notification managers through their shadows. The first test
 * follows one alarm from scheduling to the notification it shows, and the second shows that cancel
 * removes only the alarm with the given id.
 */
package com.prirolia.waochi.lib.devicebridge.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.prirolia.waochi.waochi5th.LocalNotificationReceiver;
import com.prirolia.waochi.waochi5th.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private MainActivity activity;
    /**
     * Shadow of the activity's AlarmManager, read after each call to see what was scheduled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void alarmAtDelayShowsMessage() {
        // Read before scheduling so the expected trigger time uses the same clock; the delay
        // argument is in seconds.
        long now = ShadowSystem.currentTimeMillis(); // the clock the app reads
        LocalNotification.showLocalNotification("おなかがすいたよ", 3600, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A delay of 3600 seconds gives a trigger time of now + 3600000 ms.
        assertEquals(now + 3600 * 1000L, alarm.triggerAtTime);
        assertEquals(LocalNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing delivers the alarm's intent to the receiver; idle runs the main-looper work that
        // posts the notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The id passed as the third argument, 7, becomes the notification's id.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("おなかがすいたよ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRemovesAlarm() {
        LocalNotification.showLocalNotification("a", 60, 3);
        LocalNotification.showLocalNotification("b", 60, 4);
        LocalNotification.cancelLocalNotification(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Only the alarm with id 4 is left, and its intent carries the text in the "message"
        // extra.
        assertEquals("b", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));
    }
}
