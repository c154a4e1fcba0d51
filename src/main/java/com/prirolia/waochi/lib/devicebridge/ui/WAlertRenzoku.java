package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.util.LinkedList;

/**
 * 連続表示用のOKダイアログ
 * 表示中に呼ばれた分は順番に溜めておき、OKで閉じるたびに次を表示する（コールバックなし）
 */
public class WAlertRenzoku
{
	protected static void LogD(String message)
	{
		if (DeviceBridgeActivity.DEBUG_LOG)
		{
			Log.d("AndroidJavaLog", message);
		}
	}

	/**
	 * {title, text} of every dialog not yet closed; the head is the one showing. show() runs on
	 * the GL thread and the OK button on the UI thread, so it is used under its own lock.
	 */
	private static final LinkedList<String[]> _s_Queue = new LinkedList<String[]>();

	//----------------------------------------------------
	/**
	 * 表示（表示中なら順番待ち）
	 * @return 常に0（受け付けた）
	 */
	public static int show(String title, String text)
	{
		synchronized (_s_Queue)
		{
			_s_Queue.add(new String[]{ title, text });
			// 表示中のダイアログがあれば、それが閉じた後に表示する
			if (_s_Queue.size() > 1)
			{
				LogD("WAlertRenzoku queued:" + _s_Queue.size());
				return 0;
			}
		}

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showHead();
			}
		});
		return 0;
	}

	/**
	 * 先頭のダイアログを表示（アクセス：UIThread）
	 */
	private static void showHead()
	{
		String[] head;
		synchronized (_s_Queue)
		{
			head = _s_Queue.getFirst();
		}

		new AlertDialog.Builder(DeviceBridgeActivity.getActivity())
		.setTitle(head[0])
		.setMessage(head[1])
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean hasNext;
				synchronized (_s_Queue)
				{
					_s_Queue.removeFirst();
					hasNext = !_s_Queue.isEmpty();
				}
				// 溜まっていれば次を表示
				if (hasNext)
				{
					showHead();
				}
			}
		})
		.create()
		.show();
	}
}
