/*
 * Receives a GCM push broadcast, keeps only payloads whose "data_type" extra is "Applihelp", and
 * for ordinary messages shows a toast and posts a status-bar notification. onReceive stores the
 * context in mContext before calling sendNotification, which uses that field to get the
 * NotificationManager and resources. Send-error and deleted message types are only logged. Every
 * notification uses the same id, so a new push replaces the previous one.
 */
package com.prirolia.applihelp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.prirolia.waochi.onakameiro.R;

import jp.renrevex.apphelp.AppHelp;

/*
  GCMのPUSH通知を受信して通知を表示する
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "GcmBroadcastReceiver";

    /**
     * The same id is used by both cancel and notify, so this receiver shows at most one
     * notification at a time.
     */
    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;
    /**
     * Assigned on each onReceive; sendNotification reads it, so it must run only after onReceive
     * has set it.
     */
    private Context mContext;


    /**
     * PUSH通知受信時の処理
     *
     * @param context コンテキスト
     * @param intent  受信したIntent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        Bundle bundle = intent.getExtras();
        String data_type = bundle.getString("data_type");

        // メッセージタイプを取得
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        Log.d(LOG_TAG, "Applihelp PUSH通知受信:" + bundle.toString());


        // An empty extras bundle skips all handling, including the message type checks.
        if (!bundle.isEmpty()) {
            // 自分のアプリから届いたPUSH通知か調べる
            if ("Applihelp".equals(data_type)) {
                // メッセージタイプによる各処理
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Log.d(LOG_TAG, "Send Error:" + bundle.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.d(LOG_TAG, "Deleted messages on server:" + bundle.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // トースト表示
                    Toast.makeText(context,
                            "ミントパークのお問い合わせに回答がありました",
                            Toast.LENGTH_LONG).show();
                    // データ種別判別と処理
                    sendNotification(intent); // ステータスバーに表示

                } // End if GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)

            }
        }
    }


    /**
     * ステータスバーに通知
     *
     * @param intent 受信したIntent
     */
    private void sendNotification(Intent intent) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        AppHelp appHelp = new AppHelp(mContext);
        // Tapping the notification fires this PendingIntent, which AppHelp builds from the
        // received intent.
        PendingIntent contentIntent = appHelp.getPendingIntentForNotification(mContext, intent);

        Bundle bundle = intent.getExtras();
        // The "type" extra arrives as a string; a missing or non-numeric value makes parseInt
        // throw before anything is posted. For example, "1" gives 1 and selects the review request
        // texts.
        int notificationType = Integer.parseInt(bundle.getString("type"));

        // 人向け回答と、お知らせ・レビュー依頼の表示切替
        String ticker = "ミントパークのお問い合わせに回答がありました。";
        String title = "ミントパーク";
        String text = "ミントパークのお問い合わせに回答がありました。";
        // Type 0, and any value other than 1, keeps the default answer texts set above.
        if (notificationType == 0) { // 人からの回答通知
        } else if (notificationType == 1) { // レビュー依頼お知らせ表示
            ticker = "ミントパークへのレビュー依頼があります。";
            title = "ミントパーク -レビューのお願い-";
            text = "是非ミントパークへのレビューをお願いします。";
        }

        NotificationCompat.Builder builder;
        // From Android O a channel id is required; "dilihelp_update" is passed by name only and is
        // not created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(mContext, "dilihelp_update");
        } else {
            builder = new NotificationCompat.Builder(mContext);
        }

        // The vibrate pattern alternates wait and vibrate durations in milliseconds (wait 1000,
        // vibrate 1000, and so on), and the light blinks white for 1000 ms on and 500 ms off.
        builder.setSmallIcon(R.mipmap.smallicon) // アイコン
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher)) // アイコン
                .setTicker(ticker) // ステータスバーテキスト
                .setContentTitle(title) // アイコン横題名
                .setContentText(text) // アイコン横テキスト
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}) // バイブレーター有効
                .setWhen(System.currentTimeMillis()) // 通知時間
                .setLights(Color.WHITE, 1000, 500) // LED点灯
                .setStyle(new NotificationCompat.BigTextStyle().bigText("タップして回答を確認してください")) // 拡張通知
                .setAutoCancel(true) // クリックで消える
                .setContentIntent(contentIntent); // タップ時のIntent

        // 現在のNotificationを削除
        mNotificationManager.cancel(NOTIFICATION_ID);

        // 通知を実行
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
