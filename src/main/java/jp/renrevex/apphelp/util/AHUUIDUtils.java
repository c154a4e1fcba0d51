package jp.renrevex.apphelp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import jp.renrevex.apphelp.database.AHCacheManager;

/**
 * 端末を識別するUUIDを取得するためのユーティリティ
 */
public final class AHUUIDUtils {

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AHUUIDUtils() {
        throw new AssertionError();
    }

    /**
     * Returns the cached UUID. While none is saved, each call makes a new random one; the
     * initialize success saves the one it sent.
     *
     * @param context コンテキスト
     * @return UUID
     */
    public static String getUUID(final Context context) {
        String uuid = new AHCacheManager(context).getUUIDFromCache();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }
}
