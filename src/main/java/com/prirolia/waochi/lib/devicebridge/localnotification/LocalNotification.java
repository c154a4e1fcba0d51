/*
 * Schedules and cancels local notifications through AlarmManager. Each notification is a broadcast
 * PendingIntent to the receiver class supplied by the activity, keyed by the caller's id.
 * Cancelling rebuilds the PendingIntent with the same id and receiver, so it matches the one used
 * when scheduling.
 */
package com.prirolia.waochi.lib.devicebridge.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.util.Calendar;

public class LocalNotification {
	protected static void LogD(String string) {
		if (DeviceBridgeActivity.DEBUG_LOG) Log.d("AndroidJavaLog", string);
	}

	// ローカル通知設定
	public static void showLocalNotification(final String message, final int delaySec, final int id) {
	    LogD("showLocalNotification");

	    PendingIntent pendingIntent = getPendingIntent(message, id);

	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    // The alarm time is the current time plus delaySec; for example, 3600 gives an alarm one
	    // hour from now.
	    calendar.add(Calendar.SECOND, delaySec);

	    AlarmManager alarmManager = (AlarmManager) DeviceBridgeActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
	    // RTC_WAKEUP uses wall-clock time and wakes the device; setting the same PendingIntent
	    // again replaces the alarm that was set before.
	    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	// ローカル通知のキャンセル
	public static void cancelLocalNotification(final int id) {
	    LogD("cancelLocalNotification");

	    // 通知をキャンセルする場合は同じ意図の PendingIntent を生成します.
	    PendingIntent pendingIntent = getPendingIntent(null, id);

	    AlarmManager alarmManager = (AlarmManager) DeviceBridgeActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
	    // AlarmManager から削除します
	    alarmManager.cancel(pendingIntent);	}

	// PendingIntentの取得
	private static PendingIntent getPendingIntent(final String message, final int id) {
	    // The activity must implement LocalNotificationInterface, or this cast throws
	    // ClassCastException.
	    Intent intent = new Intent(DeviceBridgeActivity.getActivity().getApplicationContext(), ((LocalNotificationInterface)DeviceBridgeActivity.getActivity()).getLocalNotificationReceiver());

	    // ID と メッセージを渡す必要があります.
	    intent.putExtra("notification_id", id);
	    // The receiver gets the id and the message under these extra keys.
	    intent.putExtra("message", message);

	    // 同じIDの既存 PendingIntent はエクストラを更新する (FLAG_UPDATE_CURRENT)
	    return PendingIntent.getBroadcast(DeviceBridgeActivity.getActivity(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
