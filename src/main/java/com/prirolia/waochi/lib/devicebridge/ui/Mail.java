/*
 * Opens the system chooser to compose an e-mail with a recipient, subject and body, plus an
 * optional attachment. A non-empty path builds an ACTION_SEND intent, exposes the file through the
 * app's FileProvider authority and picks a MIME type from the extension. An empty path builds an
 * ACTION_SENDTO intent with a mailto: URI instead. The static bean blocks re-entry only while
 * show() runs, because it is cleared before the chooser starts.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.File;

public class Mail
{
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
		public String to = "";			// 送信先
		public String subject = "";		// 件名
		public String body = "";		// 本文
		public String path = "";		// ファイルパス
	}
	private static DataBean _s_Bean = null;

	//----------------------------------------------------
	public static int show(String to, String subject, String body, String path)
	{
		//--------------------------------------------------------
		if(_s_Bean != null)
		{
			// -1 only while an earlier call has not yet cleared the bean.
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.to = to;
		_s_Bean.subject = subject;
		_s_Bean.body = body;
		_s_Bean.path = path;

		//--------------------------------------------------------
		Intent intent = new Intent();

		// 添付ファイルあり
		if (_s_Bean.path.length() > 0)
		{
			// A non-empty path selects the attachment branch. path must not be null, since
			// length() is called on it.
			intent.setAction( Intent.ACTION_SEND );
			intent.putExtra( Intent.EXTRA_EMAIL, new String[]{ _s_Bean.to } );
			intent.putExtra( Intent.EXTRA_SUBJECT, _s_Bean.subject );
			intent.putExtra( Intent.EXTRA_TEXT, _s_Bean.body );

			File attachmentFile = new File(_s_Bean.path);
			// A missing file is only logged; the code still goes on to build the URI and send the
			// intent.
			if (attachmentFile.exists() == true)
			{
				LogD("Mail 添付ファイルあり:" + attachmentFile);
			}
			else
			{
				LogD("Mail 添付ファイルあり not exists:" + attachmentFile);
			}

			// 添付ファイルを指定
			Uri uri = FileProvider.getUriForFile(
					DeviceBridgeActivity.getActivity(),
					DeviceBridge.getAppPackageName() + ".fileprovider",
					attachmentFile);

			// The URI above uses the package name plus ".fileprovider" as its authority, which
			// must match a FileProvider declared for the app.
			LogD(uri.getPath());
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			// 形式を指定
			// 拡張子から推測する
			int findex = _s_Bean.path.lastIndexOf(".");
			// The extension is the text after the last dot: for example, "/data/voice.mp3" gives
			// "mp3" and type audio/mpeg. Matching is case-sensitive, so "PNG" or an unlisted
			// extension leaves the type unset. A path with no dot falls back to image/png.
			if (findex != -1)
			{
				String format = _s_Bean.path.substring(findex+1);
				if (format.equals("mp3"))
				{
					intent.setType( "audio/mpeg" );
				}
				else if (format.equals("wav"))
				{
					intent.setType( "audio/x-wav" );
				}
				else if (format.equals("png"))
				{
					intent.setType( "image/png" );
				}
				else if (format.equals("jpg") || format.equals("jpeg"))
				{
					intent.setType( "image/jpeg" );
				}
			}
			else
			{
				// 不明な場合
				intent.setType( "image/png" );
			}
		}

		// 添付ファイルなし
		else
		{
			LogD("Mail 添付ファイルなし");

			// Without an attachment, the recipient goes into the mailto: data URI rather than
			// EXTRA_EMAIL.
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + _s_Bean.to));
			intent.putExtra(Intent.EXTRA_SUBJECT, _s_Bean.subject);
			intent.putExtra(Intent.EXTRA_TEXT, _s_Bean.body);
		}

		//--------------------------------------------------------
		_s_Bean = null;
		// The bean is cleared before the chooser starts, so show() can be called again at once.
		// Passing null gives the chooser no title.
		DeviceBridgeActivity.getActivity().startActivity(
			Intent.createChooser(intent, null		// 選択肢タスク
								)
			);

		//--------------------------------------------------------
		return 0;
	}

}
