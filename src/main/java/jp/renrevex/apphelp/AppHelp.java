package jp.renrevex.apphelp;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedHashMap;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.http.AHJsonBuilder;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.view.AHFaqItemsActivity;
import jp.renrevex.apphelp.view.AHMessagesActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's public face: opens the help desk, asks for the unread count, keeps the user's custom
 * info and builds the intent a push notification opens.
 */
public class AppHelp {

    private static final String LOG_TAG = "AppHelp";

    /** AHFaqItemsActivityがshowAppHelpからの起動を知るためのインテントのキー */
    private static final String PUT_EXTRA_FROM_SHOWAPPHELP = "from_showAppHelp_method";

    /** AHMessagesActivityがプッシュ通知からの起動を知るためのインテントのキー */
    private static final String PUT_EXTRA_FROM_APPHELP_PUSH = "from_applihelp_receiver_push";

    /** プッシュ通知で届く問合せIDのキー */
    private static final String PUSH_EXTRA_KEY_ISSUE_ID = "issue_id";

    /** GcmBroadcastReceiverが通知を出すチャンネル */
    private static final String NOTIFICATION_CHANNEL_ID = "dilihelp_update";
    private static final String NOTIFICATION_CHANNEL_NAME = "お問い合わせへの回答";

    private Context mContext;

    /**
     * コンストラクタ.
     * From Android O on, it also creates the channel the push notifications are posted on, so a
     * push shows even when the app is not running.
     *
     * @param context コンテキスト
     */
    public AppHelp(Context context) {
        mContext = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * ヘルプ画面(FAQ一覧)を表示します
     *
     * @param activity 呼び出し元のActivity
     */
    public void showAppHelp(Activity activity) {
        Intent intent = new Intent(activity, AHFaqItemsActivity.class);
        intent.putExtra(PUT_EXTRA_FROM_SHOWAPPHELP, true);
        activity.startActivity(intent);
    }

    /**
     * 未読メッセージ数を取得します.
     * The count goes to unreadHandler as msg.obj (an Integer); a failed request or an unreadable
     * answer sends its Throwable to errorHandler as msg.obj.
     *
     * @param activity 呼び出し元のActivity
     * @param unreadHandler 未読数を受け取るHandler
     * @param errorHandler エラーを受け取るHandler
     */
    public void getNotificationCount(Activity activity, final Handler unreadHandler, final Handler errorHandler) {
        AHRestClient.requestCountNotification(null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int count = AHJsonParser.parseCountNotificationJson(response);
                    AHLog.d(LOG_TAG, "未読数取得REST API成功.count:" + count);
                    unreadHandler.sendMessage(Message.obtain(unreadHandler, 0, count));
                } catch (JSONException e) {
                    errorHandler.sendMessage(Message.obtain(errorHandler, 0, e));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AHLog.d(LOG_TAG, "未読数取得REST API失敗");
                errorHandler.sendMessage(Message.obtain(errorHandler, 0, e));
            }
        }, activity.getApplicationContext(), activity);
    }

    /**
     * @return キャッシュされたユーザ名(未設定なら"")
     */
    public String getUserName() {
        return new AHCacheManager(mContext).getUserNameFromCache();
    }

    /**
     * 問い合わせ・メッセージ送信時に一緒に送る情報を、指定の順序のままJSON文字列として保存します
     *
     * @param customInfo キーと値
     */
    public void setCustomInfo(LinkedHashMap<String, String> customInfo) {
        new AHCacheManager(mContext).saveCustomInfoToCache(AHJsonBuilder.getKeepOrderString(customInfo));
    }

    /**
     * プッシュ通知タップ時に、通知された問合せのメッセージ画面を開くPendingIntentを返します
     *
     * @param context コンテキスト
     * @param intent 受信したプッシュのIntent
     * @return PendingIntent
     */
    public PendingIntent getPendingIntentForNotification(Context context, Intent intent) {
        Intent messagesIntent = new Intent(context, AHMessagesActivity.class);
        messagesIntent.putExtra(AHMessagesActivity.INTENT_EXTRA_KEY_ISSUE_ID, intent.getStringExtra(PUSH_EXTRA_KEY_ISSUE_ID));
        messagesIntent.putExtra(PUT_EXTRA_FROM_APPHELP_PUSH, true);
        // The receiver has no activity of its own, so the screen opens in a new task.
        messagesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, messagesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
