/*
 * Formats the current time with a pattern the caller supplies.
 */
package jp.renrevex.apphelp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日時の文字列を作成するためのユーティリティ
 */
public final class AHDateUtils {

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AHDateUtils() {
        throw new AssertionError();
    }

    /**
     * 現在日時を指定のパターンで返します
     *
     * @param pattern SimpleDateFormatのパターン(例 "yyyy-MM-dd kk:mm:ss")
     * @return 現在日時の文字列
     */
    public static String getDate(final String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads,
        // and Locale.US keeps names and digits fixed whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
