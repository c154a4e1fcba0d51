/*
 * Wraps android.util.Log so that every call is dropped unless isDebug is true. As coded isDebug is
 * the constant false, so all ten logging methods do nothing. The one-argument variants use the tag
 * AppHelp, and the two-argument ones use the caller's tag.
 */
package jp.renrevex.apphelp.logic;

import android.util.Log;

/**
 * 独自Logクラス
 *
 */
public class AHLog {
	/**
	 * TAG : ログ識別用タグ
	 */
	private static final String TAG = "AppHelp";

	/**
	 * isDebug : trueの場合ログを出力する
	 */
	private static final boolean isDebug = false;

	/**
	 * デバッグ設定を返す
	 * @return trueの場合デバッグモード
	 */
	public static boolean getDebugSetting(){
		// Exposes the same flag that gates logging. AHAsyncInstallationTask reads it to suppress
		// the Play Services dialog when debugging.
		return isDebug;
	}

    /**
     * Each level has a pair of methods that differ only in whether the tag is fixed or passed in.
     */
    public static final void v(final String msg) { if (isDebug) Log.v(TAG ,  msg); }
    public static final void v(final String tag,  final String msg) { if (isDebug) Log.v(tag ,  msg); }
    public static final void d(final String msg) { if (isDebug) Log.d(TAG ,  msg); }
    public static final void d(final String tag,  final String msg) { if (isDebug) Log.d(tag ,  msg); }
    public static final void i(final String msg) { if (isDebug) Log.i(TAG ,  msg); }
    public static final void i(final String tag,  final String msg) { if (isDebug) Log.i(tag ,  msg); }
    public static final void w(final String msg) { if (isDebug) Log.w(TAG ,  msg); }
    public static final void w(final String tag,  final String msg) { if (isDebug) Log.w(tag ,  msg); }
    public static final void e(final String msg) { if (isDebug) Log.e(TAG ,  msg); }
    public static final void e(final String tag,  final String msg) { if (isDebug) Log.e(tag ,  msg); }

}
