/*
 * Shows a web page full-screen inside the app and tells the GL thread when the user closes it.
 * show() can run on any thread: it stores the URL in a static bean, which also blocks a second
 * browser, then creates a Browser on the UI thread. There, startUI inflates the layout, wires the
 * five buttons and loads the page. ViewClient keeps the button states in step with page loads and
 * keeps link taps inside the WebView. _endUI removes the view, then on the GL thread calls
 * DeviceBridge.viewInnerWebViewCallback and clears the bean so show() works again.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prirolia.waochi.lib.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

/**
 * アプリ内ブラウザ、HTMLページの参照Activityクラス
 */
public class Browser extends DeviceBridgeSubViewAbstract
{
	//----------------------------------------------------
	private static class DataBean
	{
		public String url = "";				///< URL文字列
		/**
		 * Captured when show() builds the bean, on the caller's thread and before the browser view
		 * is added; null when no view has focus. _endUI hands focus back to it.
		 */
		public View currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();		///< 表示する前のView
	}
	/**
	 * Non-null from show() until the GL-thread task posted by _endUI runs. While it is set, show()
	 * returns -1, so only one browser exists at a time. The UI-thread instance reads the URL and
	 * the saved focus view from it.
	 */
	private static DataBean _s_Bean = null;


	// ウェブビュー
	private WebView _webview;

	// ボタン
	private Button _btnReturn;		// Returnボタン
	private Button _btnReload;		// reload
	private Button _btnStop;		// stop
	private Button _btnBack;		// Back
	private Button _btnForward;		// Forward

	//----------------------------------------------------
	public static int show(String url)
	{
		if(_s_Bean != null)
		{
			// -1 means a browser is still showing, or its closing task has not yet run on the GL
			// thread; the new URL is dropped.
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.url = url;

		//----------------------------------------------------
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Browser browser = new Browser();
				browser.startUI();
			}
		});

		// 0 only means view creation was queued on the UI thread; nothing is on screen yet.
		return 0;
	}

	/**
	 * UIの生成
	 * @return なし
	 */
	@Override
	public void startUI()
	{
		// Inflated with no parent, then added as an extra full-screen child of the activity's
		// content; _endUI later detaches it through that parent.
		_view = _activity.getLayoutInflater().inflate(R.layout.game_browser_layout, null);
		_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	//画面構築

		// These lookups go through the activity rather than _view, so they find the views of the
		// layout added on the line above.
		_webview = (WebView) _activity.findViewById(R.id.game_browser_layout_webview);		//反映
		_btnReturn = (Button) _activity.findViewById(R.id.game_browser_layout_btn_return);
		_btnReload = (Button) _activity.findViewById(R.id.game_browser_layout_btn_reload);
		_btnStop = (Button) _activity.findViewById(R.id.game_browser_layout_btn_stop);
		_btnBack = (Button) _activity.findViewById(R.id.game_browser_layout_btn_back);
		_btnForward = (Button) _activity.findViewById(R.id.game_browser_layout_btn_forward);

		// リスナーの登録
		_btnReturn.setOnClickListener(this);
		_btnReload.setOnClickListener(this);
		_btnStop.setOnClickListener(this);
		_btnBack.setOnClickListener(this);
		_btnForward.setOnClickListener(this);

		// ボタン状態の設定
		_btnBack.setEnabled(false);
		// Back, Forward and Reload start disabled and Stop starts enabled because the first load
		// is under way; ViewClient.onPageFinished switches them when it ends.
		_btnForward.setEnabled(false);
		_btnReload.setEnabled(false);
		_btnStop.setEnabled(true);

		//リンクをタップしたときに標準ブラウザを起動させない
		_webview.setWebViewClient(new WebViewClient() {});

		//javascriptを有効化する
		_webview.getSettings().setJavaScriptEnabled(true);

		//windows.openする
		_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// This client replaces the empty one set above, so ViewClient alone handles link taps and
		// button updates.
		_webview.setWebViewClient(new ViewClient());

		// ページ読み込み
		_webview.requestFocus(View.FOCUS_DOWN); //描画優先度の変更
		// The client is set before this load, so the first page's finish also reaches
		// onPageFinished.
		_webview.loadUrl(_s_Bean.url);

		LogD("URL読み込み:" + _s_Bean.url);
	}

	/**
	 * OnClick（アクセス：UIThread）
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
		// Reload
		else if (v == _btnReload)
		{
			// Reload restores the loading state (Reload off, Stop on) until onPageFinished runs
			// again.
			_btnReload.setEnabled(false);
			_btnStop.setEnabled(true);
			_webview.reload();
		}
		// Stop
		else if (v == _btnStop)
		{
			// Button states are left alone here; only onPageFinished resets them.
			_webview.stopLoading();
		}
		// Back
		else if (v == _btnBack)
		{
			// History is checked again because the Back and Forward enabled states are refreshed
			// only when a page finishes.
			if (_webview.canGoBack())
				_webview.goBack();
		}
		// Forward
		else if (v == _btnForward)
		{
			if (_webview.canGoForward())
				_webview.goForward();
		}
	}

	/**
	 * UI終了（アクセス：UIThread）
	 * onClick で呼ばれる想定
	 */
	protected void _endUI()
	{
		// _isEnd makes teardown run once, even if Return is tapped again before the view is gone.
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
		// The parent is the content frame that addContentView placed the view in; the cast expects
		// a FrameLayout.
		FrameLayout fl = (FrameLayout) _view.getParent();
		fl.removeView(_view);
		// The WebView is destroyed only after it is detached, and this instance does not use it
		// again.
		_webview.destroy();

		// The bean stays set until this task runs, so show() keeps refusing until the GL side has
		// been notified.
		DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DeviceBridge.viewInnerWebViewCallback();
				_s_Bean = null;
			}
		});
	}

	/**
	 * 内部ビュークライアント
	 */
	public final class ViewClient extends WebViewClient
	{
		/**
		 * Runs when each page finishes: it turns Reload on and Stop off, and enables Back and
		 * Forward from the WebView's history.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			//--------------------------------------------------------
			_btnReload.setEnabled(true);
			_btnStop.setEnabled(false);

			// Backボタン有効化
			if (_webview.canGoBack())
				_btnBack.setEnabled(true);
			else
				_btnBack.setEnabled(false);

			// Forwardボタン有効化
			if (_webview.canGoForward())
				_btnForward.setEnabled(true);
			else
				_btnForward.setEnabled(false);

		}

		/**
		 * Every path returns true, so this client handles each navigation itself. A mailto: link
		 * goes to a mail app through ACTION_SENDTO and is not loaded. Any other URL is loaded in
		 * this same WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			//--------------------------------------------------------
			// mailto:
			if (url.startsWith("mailto:"))
			{
				//--------------------------------------------------------
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				try
				{
					_activity.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					// If no app handles mailto:, the tap is only logged and the page stays as it
					// is.
					LogD("no mail app for " + url);
				}

				//--------------------------------------------------------
				return true;
			}

			//--------------------------------------------------------
			view.loadUrl(url);

			//--------------------------------------------------------
			return true;
		}
	}

}
