package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

/**
 * タイトル付きの選択ダイアログ
 * 空でない文言ごとにボタンを出し、押されたボタンの番号を DeviceBridge.showDialogWithTitleCallback で返す
 * <ul>
 * <li>{@link #RET_CANCEL} (0): cancel のボタン</li>
 * <li>{@link #RET_SELECT1} (1): select1 のボタン</li>
 * <li>{@link #RET_SELECT2} (2): select2 のボタン</li>
 * </ul>
 * The dialog can't be dismissed without a button, so every open dialog reports exactly once.
 */
public class WAlertDialog
{
	public static final int RET_CANCEL = 0;		///< キャンセル
	public static final int RET_SELECT1 = 1;	///< 選択肢1
	public static final int RET_SELECT2 = 2;	///< 選択肢2

	protected static void LogD(String message)
	{
		if (DeviceBridgeActivity.DEBUG_LOG)
		{
			Log.d("AndroidJavaLog", message);
		}
	}

	//----------------------------------------------------
	private static class DataBean
	{
		public String title = "";		///< タイトル
		public String text = "";		///< 本文
		public String select1 = "";		///< 選択肢1の文言
		public String select2 = "";		///< 選択肢2の文言
		public String cancel = "";		///< キャンセルの文言
	}
	/**
	 * Non-null from show() until the GL-thread callback clears it, so only one dialog can be open
	 * or pending at a time.
	 */
	private static DataBean _s_Bean = null;

	//----------------------------------------------------
	/**
	 * 表示
	 * @return 成功＝0：表示中＝-1
	 */
	public static int show(String title, String text, String select1, String select2, String cancel)
	{
		//--------------------------------------------------------
		if(_s_Bean != null)
		{
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.title = title;
		_s_Bean.text = text;
		_s_Bean.select1 = select1;
		_s_Bean.select2 = select2;
		_s_Bean.cancel = cancel;

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				startUI();
			}
		});
		return 0;
	}

	/**
	 * UIの生成（アクセス：UIThread）
	 */
	private static void startUI()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceBridgeActivity.getActivity());
		builder.setTitle(_s_Bean.title);
		builder.setMessage(_s_Bean.text);
		builder.setCancelable(false);

		// 文言が空でないボタンだけ出す
		if (_s_Bean.select1 != null && _s_Bean.select1.length() > 0)
		{
			builder.setPositiveButton(_s_Bean.select1, new Listener(RET_SELECT1));
		}
		if (_s_Bean.select2 != null && _s_Bean.select2.length() > 0)
		{
			builder.setNeutralButton(_s_Bean.select2, new Listener(RET_SELECT2));
		}
		if (_s_Bean.cancel != null && _s_Bean.cancel.length() > 0)
		{
			builder.setNegativeButton(_s_Bean.cancel, new Listener(RET_CANCEL));
		}
		builder.create().show();
	}

	/**
	 * ボタン押下：番号をネイティブに返す
	 */
	private static class Listener implements DialogInterface.OnClickListener
	{
		private final int _ret;

		public Listener(int ret)
		{
			_ret = ret;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			LogD("WAlertDialog select:" + _ret);
			// The callback runs before _s_Bean is cleared, so show() called from inside that
			// callback still returns -1.
			DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					DeviceBridge.showDialogWithTitleCallback(_ret);
					_s_Bean = null;
				}
			});
		}
	}
}
