package jp.renrevex.apphelp;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.logic.AHLog;

/**
 * The SDK's own version, and the app's version code compared with the one saved at the last
 * initialize.
 */
public final class Version {

    private static final String LOG_TAG = "Version";

    /** このSDKのバージョン(user agentとsdk_verで送信する) */
    private static final String SDK_VERSION = "1.0.0";

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private Version() {
        throw new AssertionError();
    }

    /**
     * @return このSDKのバージョン
     */
    public static String getVersion() {
        return SDK_VERSION;
    }

    /**
     * @param context コンテキスト
     * @return アプリのversionCode(取得できない場合は0)
     */
    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "versionCodeの取得に失敗");
            return 0;
        }
    }

    /**
     * @param context コンテキスト
     * @return 前回の初期化処理で保存したversionCodeと現在のversionCodeが異なればtrue
     */
    public static boolean hasBeenUpdatedAppVersion(Context context) {
        AHCacheManager manager = new AHCacheManager(context);
        return manager.getAppVersionCodeFromCache() != getCurrentVersionCode(context);
    }
}
