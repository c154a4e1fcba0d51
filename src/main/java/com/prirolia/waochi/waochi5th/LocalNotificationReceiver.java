/*
 * Posts one notification for each alarm broadcast. It reads the id and text from the extras and
 * makes sure the channel exists. It then builds an intent that opens MainActivity and posts under
 * the id.
 */
package com.prirolia.waochi.waochi5th;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prirolia.waochi.onakameiro.R;

/**
 * LocalNotification のアラームを受け取り、"message" を "notification_id" の通知として表示する。
 * 通知をタップすると MainActivity を開く。
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "local_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0.
		int id = intent.getIntExtra("notification_id", 0);
		String message = intent.getStringExtra("message");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O 以降はチャンネルがないと通知が表示されない
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does nothing, so this is safe to call on
			// every alarm.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "お知らせ", NotificationManager.IMPORTANCE_DEFAULT));
		}

		// The id serves as the request code, so each notification id gets its own PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.smallicon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true) // タップで消える
				.setContentIntent(contentIntent);

		// A later alarm with the same id replaces the earlier notification.
		notificationManager.notify(id, builder.build());
	}
}
