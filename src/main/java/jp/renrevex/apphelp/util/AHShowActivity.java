/*
 * Opens the issue registration screen from any activity. It builds an intent with the application
 * context and starts it with FLAG_ACTIVITY_NEW_TASK, which lets that context launch it and places
 * the screen in a new task.
 */
package jp.renrevex.apphelp.util;

import android.app.Activity;
import android.content.Intent;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;

/**
 * 問い合わせ送信画面を表示したい際に使用するクラス
 */
public class AHShowActivity {
    /**
     * 問い合わせ送信Activityを開きます
     * @param activity 問い合わせ送信Activityを開きたいクラスでのActivity
     */
    public static void goAHRegisterIssueActivity(final Activity activity) {
        final AHCacheManager ahCacheManager = new AHCacheManager(activity.getApplicationContext());
        ahCacheManager.getUserNameFromCache();

        // 問い合わせ送信画面(AHRegisterIssueActivity)へ遷移する
        Intent intent = new Intent(activity.getApplicationContext(), AHRegisterIssueActivity.class);
        // 新しいタスクとして起動する
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
