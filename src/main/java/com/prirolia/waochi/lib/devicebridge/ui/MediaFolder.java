/*
 * Lets the user pick an image from the media store and passes the picked file path to the GL
 * thread. show() sets a static guard bean, then on the UI thread startUI adds a full-screen layout
 * and starts an ACTION_PICK intent through the activity. The result comes back to
 * onActivityResultCallback, which turns the content URI into a file path with getPath and calls
 * _endUI. _endUI removes the layout, then on the GL thread hands the path to
 * DeviceBridge.viewMediaFolderCallback and clears the bean. The path is empty when the pick is
 * cancelled or cannot be resolved.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;
import com.prirolia.waochi.lib.devicebridge.IntentCallback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * メディアフォルダ呼び出しActivityクラス
 */
public class MediaFolder extends DeviceBridgeSubViewAbstract implements IntentCallback
{
	private String fileSearchPathResult = null;
	/**
	 * Request code passed to startIntent and matched in onActivityResultCallback; results with any
	 * other code are ignored.
	 */
	private static final int SELECT_IMAGE = 0;	///< 画像選択

	//----------------------------------------------------
	private static class DataBean
	{
	}
	/**
	 * Holds no data. Being non-null marks a pick in progress, from show() until the GL-thread task
	 * in _endUI clears it.
	 */
	private static DataBean _s_Bean = null;

	//----------------------------------------------------
	/**
	 * 表示
	 * @return 成功＝0：失敗＝-1
	 */
	public static int show()
	{
		//--------------------------------------------------------
		if(_s_Bean != null)
		{
			// -1 while an earlier pick has not finished.
			return -1;
		}
		_s_Bean = new DataBean();

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MediaFolder mediaFolder = new MediaFolder();
				mediaFolder.startUI();
			}
		});
		return 0;
	}

	/**
	 * UIの生成
	 * @return なし
	 */
	@Override
	public void startUI()
	{
		// 画面構築
		_view = _activity.getLayoutInflater().inflate(R.layout.game_browser_layout, null);
		// The layout stays on screen while the picker is open and is removed in _endUI.
		_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	//画面構築

		Intent pickImageIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// this is passed as the callback, so the result returns to onActivityResultCallback with
		// SELECT_IMAGE.
		_activity.startIntent(this, pickImageIntent, SELECT_IMAGE);
	}

	@Override
	public void onActivityResultCallback(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Result codes other than OK and CANCELED also fall through with an empty path, so
			// _endUI runs for every SELECT_IMAGE result.
			case SELECT_IMAGE:
			{
				//--------------------------------------------------------
				String path = "";

				switch (resultCode)
				{
					case Activity.RESULT_OK:
					{
						LogD("MediaFolder RESULT_OK------------------------");
						Uri uri = data.getData();	//果たして大丈夫なのかどうか
						// getPath may return null; _endUI turns that into an empty string.
						path = getPath(_activity, uri);
						LogD("RESULT_OK:" + path);
						break;
					}

					case Activity.RESULT_CANCELED:
					{
						LogD("RESULT_CANCELED");
						break;
					}
				}
				_endUI(path);
			}
		}
	}

	/**
	 * Compresses bmp into a byte array in the given format; quality goes straight to
	 * Bitmap.compress.
	 */
	private static byte[] bmp2data(Bitmap bmp, Bitmap.CompressFormat comp, int quality )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(comp, quality, out);
		return out.toByteArray();
	}

	/**
	 * Writes data to a named file in the app's file area. On failure it closes the stream if one
	 * was opened, then rethrows the original exception.
	 */
	private void writeDataFile(String file, byte[] data) throws Exception
	{
		OutputStream fo = null;
		try
		{
			fo = _activity.openFileOutput(file, Context.MODE_WORLD_READABLE);
			fo.write(data, 0, data.length);
			fo.close();
		}
		catch(Exception e)
		{
			if(fo != null)
			{
				try
				{
					fo.close();
				}
				catch(Exception e1)
				{
				}
			}
			throw e;
		}
	}

	/**
	 * UI終了（アクセス：UIThread）
	 * onActivityResultから呼ばれる想定
	 */
	protected void _endUI(final String path)
	{
		if (_isEnd)
		{
			return;
		}
		_isEnd = true;

		// Viewの終了
		FrameLayout fl = (FrameLayout) _view.getParent();
		fl.removeView(_view);

		// null becomes "", so the GL-side callback always receives a string.
		final String pathF = (path != null ? path : "");
		DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DeviceBridge.viewMediaFolderCallback(pathF);
				_s_Bean = null;
			}
		});
	}

	/**
	 * Returns the DATA column of the first row the resolver gives back for the picked URI; that
	 * value is null when the resolver gives no cursor, no row or no DATA column.
	 */
	public String getPath(Context context, Uri uri)
	{
		ContentResolver cr = context.getContentResolver();
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = cr.query(uri, proj, null, null, null);
		if (cursor == null)
		{
			return null;
		}
		String path = null;
		try
		{
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && column >= 0)
			{
				path = cursor.getString(column);
			}
		}
		finally
		{
			// The cursor is closed in finally, so it is released even if reading the column
			// throws.
			cursor.close();
		}

		return path;
	}
	/**
	 * Reads column 0 of the first row with no checks, so it expects a non-null cursor with at
	 * least one row.
	 */
	public String getImagePath(Context context, Uri uri) {
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();

		return path;
	}
}
