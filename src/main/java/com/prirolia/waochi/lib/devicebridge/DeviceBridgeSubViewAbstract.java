package com.prirolia.waochi.lib.devicebridge;

import android.util.Log;
import android.view.View;

/**
 * ゲームビューの上に重ねて表示するビュー（入力フォーム、ブラウザ、ムービー等）の基底クラス
 * 各クラスは show() で UIスレッドに生成させ、startUI() で画面を構築する
 */
public abstract class DeviceBridgeSubViewAbstract implements View.OnClickListener
{
	/** Taken when the view object is made (on the UI thread): the activity the game runs in. */
	protected DeviceBridgeActivity _activity = DeviceBridgeActivity.getActivity();	///< 表示先のActivity
	protected View _view = null;		///< 重ねて表示するView（_endUIで外す）
	protected boolean _isEnd = false;	///< 終了済み（コールバックを一度だけ返すため）

	protected static void LogD(String message)
	{
		if (DeviceBridgeActivity.DEBUG_LOG)
		{
			Log.d("AndroidJavaLog", message);
		}
	}

	/**
	 * UIの生成（アクセス：UIThread）
	 */
	public abstract void startUI();

	/**
	 * ボタン押下（アクセス：UIThread）
	 * ボタンを持たないビュー（MediaFolder）は何もしない
	 */
	@Override
	public void onClick(View v)
	{
	}
}
