/*
 * Plays a video full-screen with a media controller, a Return button and a SeekBar for jumping to
 * a point in the movie, then notifies the GL thread. show() stores the path and vertical flag in a
 * static bean that blocks a second call, and creates the player on the UI thread. startUI copies a
 * path that is not an existing file out of the assets into a temporary file, sets up the VideoView
 * and controller, starts playback, then wires the seek bar. Completion, error and Return all go
 * through _endUI. It restores focus, removes the view and deletes the copy, then on the GL thread
 * calls DeviceBridge.viewInnerMovieViewWithSeekCallback and clears the bean.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ムービーの再生Activityクラス(SeekBar版)
 */
public class MovieWithSeek extends DeviceBridgeSubViewAbstract  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	//----------------------------------------------------
	private static class DataBean
	{
		public boolean verticalmovie = false;	///< 縦長ムービー
		public String path = "";				///< パス
		/**
		 * Captured when show() builds the bean, on the caller's thread and before the movie view
		 * is added; null when no view has focus. _endUI hands focus back to it.
		 */
		public View currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();			///< 表示する前のView
	}
	/**
	 * Set from show() until the GL-thread task in _endUI clears it; show() returns -1 the whole
	 * time.
	 */
	private static DataBean _s_Bean = null;

	/**
	 * Holds the caller's path when it names an existing file, otherwise the temporary copy made in
	 * startUI.
	 */
	private String _videoPath = "";

	private VideoView _movie;
	private MediaController _mc;
	private SeekBar _seekBar;
	private Button _btnReturn;	// Returnボタン

	/**
	 * Copy buffer size in bytes (16 KiB).
	 */
	private static int BUFFSIZE = 16384;

	//----------------------------------------------------
	public static int show(String path, boolean verticalmovie)	// (ファイルパス)
	{
		//--------------------------------------------------------
		if(_s_Bean != null)
		{
			// -1 while a movie is open or its closing callback is still pending on the GL thread.
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.path = path;
		_s_Bean.verticalmovie = verticalmovie;

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MovieWithSeek movie = new MovieWithSeek();
				movie.startUI();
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
		_view = _activity.getLayoutInflater().inflate(R.layout.game_movie_withseek_layout, null);
		_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	//画面構築

		// ボタン
		_btnReturn = (Button) _activity.findViewById(R.id.game_movie_ws_layout_btn_return);

		// リスナーの登録
		_btnReturn.setOnClickListener(this);

		//----------------------------------------------------
		if(!DeviceBridge.isFileExists(_s_Bean.path))
		{
			// The extension is the text after the last dot: "clip/intro.mp4" is copied to
			// tmp_movie.mp4 in the temp directory. A path without a dot gives index -1, so the
			// whole path is used as the extension.
			int findex = _s_Bean.path.lastIndexOf(".");
			String extension = _s_Bean.path.substring(findex+1);
			// The fixed temporary name means each asset copy overwrites the last one.
			_videoPath = DeviceBridge.getTemporaryDirectoryPath() + "/" + "tmp_movie." + extension;

			//pathはAssets内の想定なのでtmpフォルダにコピーする
			copyAssetsFile(_s_Bean.path, _videoPath);
		}
		else
		{
			_videoPath = _s_Bean.path;
		}

		LogD("_videoPath:" + _videoPath);

		// ビデオの設定
		_movie = (VideoView) _activity.findViewById(R.id.game_movie_ws_layout_movie);

		// Only vertical movies get bottom padding on the controller equal to the Return button's
		// height, reapplied on each video size change.
		if(_s_Bean.verticalmovie)	// 縦長ムービー
		{
			_movie.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mediaPlayer)
				{
					mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
					{
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{
							// Returnボタンの高さ分の下余白
							LogD("_btnReturn.getHeight():" + _btnReturn.getHeight());
							// _mc is set later in startUI, but this listener runs only after the
							// player is prepared, when _mc already exists.
							_mc.setPadding(0, 0, 0, _btnReturn.getHeight());
						}
					});
				}
			});
		}
		
		// ZOrderを上げる
		_movie.setZOrderOnTop(true);

		// Plays the resolved file path, which is the temporary copy for an asset.
		_movie.setVideoPath(_videoPath);

		// コントローラの設定
		_mc = new MediaController(_activity);

		// VideoViewとMediaControllerの対応付け
		_mc.setMediaPlayer(_movie);		// VideoViewと関連づけ
		_mc.requestFocus();				// タッチ・キーイベントできるようにする
		_movie.setMediaController(_mc);	// MediaControllerはVideoViewで再生するメディアのコントローラとして働く

		// リスナー登録
		_movie.setOnCompletionListener(this);	//再生終了時に動かすListener
		// Completion and error both end in _endUI; its _isEnd flag makes any second call a no-op.
		_movie.setOnErrorListener(this);		//エラー時に動かすListener

		// 開始
		_movie.start();

		//---------------------------------------------------------
		// シークバー生成
		_seekBar = (SeekBar)_activity.findViewById(R.id.game_movie_ws_seekbar);
		_seekBar.setProgress(0);
		// The bar runs from 0 to 100. Nothing here moves the thumb as playback advances, so it
		// changes only when the user drags it.
		_seekBar.setMax(100);

		_seekBar.setOnSeekBarChangeListener(new 			 SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				VideoView view = _movie;
				// ユーザーが動かした時だけ、ムービーの長さに対する割合の位置へシーク
				if (fromUser)
				{
					// Maps the bar fraction onto the movie length in milliseconds. With a 120000
					// ms movie and progress 25, it seeks to 120000*25/100 = 30000 ms. Multiplying
					// before dividing keeps small progress values from rounding to zero in integer
					// arithmetic.
					view.seekTo(view.getDuration() * progress / seekBar.getMax());
				}
			}

			// Nothing is done when a drag starts or stops, because seeking already happens on each
			// progress change.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

	}

	/**
	 * 一時ファイルへ assetsのデータをコピーする
	 * @param assetsFilePath assets内へのファイルパス
	 * @param savePath 保存するパス（DeviceBridge.getTemporaryDirectoryPath()）
	 * @return 成功ならtrue
	 */
	public boolean copyAssetsFile(String assetsFilePath, String savePath)
	{
		//--------------------------------------------------------
		FileOutputStream saveStream = null;
		// The output is opened first, so a target that cannot be opened returns false before any
		// asset is read.
		try
		{
			File savefile = new File(savePath);
			File saveDir = savefile.getParentFile();
			if((saveDir != null) && (saveDir.canWrite()))
			{
				saveDir.mkdirs();
			}
			saveStream = new FileOutputStream(savefile);
		}
		catch(IOException ioe)
		{
			LogD("copyAssetsFile() savepath could not open:" + ioe.getMessage() + ",file=" + savePath);
			return false;
		}

		//--------------------------------------------------------
		AssetManager assetManager = _activity.getResources().getAssets();
		InputStream fi = null;
		try
		{
			int length;
			byte[] buffer = new byte[BUFFSIZE];

			fi = assetManager.open(assetsFilePath);
			// Reads up to BUFFSIZE bytes per pass and writes exactly the number read; the loop
			// ends when read returns 0 or -1.
			while ((length = fi.read(buffer, 0, BUFFSIZE)) > 0)
			{
				saveStream.write(buffer, 0, length);
			}
			saveStream.close();
			return true;
		}
		catch(IOException e)
		{
			// A missing asset or a failed write is logged, and the method returns false.
			LogD(e.getMessage());
			return false;
		}
		finally
		{
			// Both streams are closed on success and on error.
			try
			{
				saveStream.close();
				if (fi != null)
				{
					fi.close();
				}
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * 一時ファイルへコピーしたファイルの削除
	 * @return 成功ならtrue
	 */
	public boolean deleteCopiedAssetsFile()
	{
		// The same isFileExists test as startUI: only a temporary copy is deleted, never a file
		// that the caller passed in.
		if(!DeviceBridge.isFileExists(_s_Bean.path))
		{
			File file = new File(_videoPath);
			return file.delete();
		}

		return true;
	}

	/**
	 * OnCompletionListener
	 * 再生完了
	 * @param mediaPlayer
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Reaching the end of the video closes the player.
		_endUI();
	}

	/**
	 * OnClickListener
	 * Returnボタン押下
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		//--------------------------------------------------------
		if (!( v instanceof Button ))
		{
			return;
		}

		//----------------------------------------------------
		// Returnボタン
		if(v == _btnReturn)
		{
			_endUI();
		}
	}

	/**
	 * OnErrorListener
	 * 再生エラー
	 * @param mediaPlayer
	 * @param what
	 * @param extra
	 * @return 常にfalse
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		_endUI();
		// After this, any later call into _endUI finds _isEnd set and returns at once.
		return false;
	}

	/**
	 * UI終了（アクセス：UIThread）
	 * onClick で呼ばれる想定
	 */
	protected void _endUI()
	{
		// Can be reached from Return, completion or error; only the first call does the teardown.
		if (_isEnd)
		{
			return;
		}
		_isEnd = true;

		// Viewの終了
		if (_s_Bean.currentview != null)
		{
			_s_Bean.currentview.requestFocus();
		}
		FrameLayout fl = (FrameLayout) _view.getParent();
		// Detaching the view stops showing the VideoView before its temporary source file is
		// deleted below.
		fl.removeView(_view);

		// ムービーファイルコピーの削除
		deleteCopiedAssetsFile();

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the bean after the callback keeps show() returning -1 until the GL side
				// has been told.
				DeviceBridge.viewInnerMovieViewWithSeekCallback();
				_s_Bean = null;
			}
		});
	}

}
