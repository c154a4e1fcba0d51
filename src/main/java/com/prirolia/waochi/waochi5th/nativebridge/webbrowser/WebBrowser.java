/*
 * Shows a full-screen web page over the app's content, with a return button, and reports the last
 * loaded URL to native code on close. showBrowser and hideBrowser post to the UI thread and work
 * on one lazily created static instance. _start saves the requested orientation and focused view,
 * builds the layout and loads the URL. _end restores both, removes the layout, calls the native
 * callback on the GL thread, then destroys the WebView and drops the instance. ViewClient tracks
 * navigation and closes the browser when the hide URL starts loading. ChromeClient passes
 * file-chooser requests to MainActivity.
 */
package com.prirolia.waochi.waochi5th.nativebridge.webbrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.waochi5th.MainActivity;

public class WebBrowser implements View.OnClickListener {

    /**
     * Only an exact match on this URL closes the browser; a query string or trailing slash would
     * not match.
     */
    static final String WAOCHI_HIDE_BROWSER = "waochi-app-callback://hideBrowser";
    /**
     * Created by getInstance on demand and cleared after _end's teardown. The shown callers only
     * touch it from UI-thread runnables.
     */
    static WebBrowser _instance;

    int mDefaultOrientation;
    private String mStartURL = "";
    /**
     * URL of the most recent page load that started, excluding about:blank. It is passed to native
     * code on close and stays empty if no load has started.
     */
    private String mLastURL = "";
    protected LinearLayout mView = null;
    private WebView m_webview = null;
    private Button m_btnReturn = null;
    View mCurrentView = null;

    /**
     * Not synchronized; it relies on callers running on the UI thread.
     */
    private static WebBrowser getInstance() {
        if(_instance == null){
            _instance = new WebBrowser();
        }
        return _instance;
    }

    private static void purgeInstance() {
        if(_instance != null){
            _instance = null;
        }
    }


    public static void showBrowser(final String url) {
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebBrowser.getInstance()._start(url);
            }
        });
    }

    public static void hideBrowser() {
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // With no instance, getInstance creates an empty one whose _end returns at its
                // mView check.
                getInstance()._end();
            }
        });
    }

    static private void LogD(String msg) {
        MainActivity.LogD(msg);
    }

    private WebBrowser() {
    }

    private void _start(String url){
        // Saved so that _end can put it back; SENSOR lets the page rotate freely while it is
        // shown.
        mDefaultOrientation = MainActivity.getActivity().getRequestedOrientation();
        MainActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        this.mStartURL = url;
        // Null when no view has focus; _end then hands focus to none.
        mCurrentView = DeviceBridgeActivity.getActivity().getCurrentFocus();

        Activity activity = MainActivity.getActivity();
        Context context = MainActivity.getContext();

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        // addContentView stacks the layout over the existing content inside the content
        // FrameLayout, and _end relies on that parent type when it removes the view.
        activity.addContentView(mView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        mView.setBackgroundColor(Color.WHITE);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(Color.parseColor("#00b1e3"));

        m_btnReturn = new Button(context);
        m_btnReturn.setText("アプリに戻る");
        m_btnReturn.setOnClickListener(this);
        m_btnReturn.setBackgroundColor(Color.parseColor("#00b1e3"));
        m_btnReturn.setTextColor(Color.WHITE);
        ll.addView(m_btnReturn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        m_webview = new WebView(context);

        // The button bar is added first, so it sits above the WebView in the vertical layout.
        mView.addView(ll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mView.addView(m_webview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        m_webview.setWebViewClient(new WebViewClient() {
        });
        // JavaScriptを有効にする
        m_webview.getSettings().setJavaScriptEnabled(true);
        // Allows scripts to open windows via window.open without a user gesture.
        m_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_webview.setVerticalScrollbarOverlay(true);
        m_webview.setWebViewClient(new ViewClient());
        m_webview.setWebChromeClient(new ChromeClient());
        // Gives the page key focus; the previously focused view was saved for _end to restore.
        m_webview.requestFocus(View.FOCUS_DOWN);
        // ロードするアドレスを指定
        m_webview.loadUrl(mStartURL);
        LogD("URL読み込み:" + mStartURL);
    }

    @Override
    public void onClick(View view) {
        // Only the return button closes the browser.
        if (view instanceof Button && view == m_btnReturn) {
            _end();
        }
    }

    protected void _end(){
        // Returns early when _start has not run.
        if (mView == null)
            return;
        // Restores the orientation captured in _start.
        MainActivity.getActivity().setRequestedOrientation(mDefaultOrientation);
        if (mCurrentView != null)
            mCurrentView.requestFocus();
        ((FrameLayout)mView.getParent()).removeView(mView);
        // The native callback runs on the GL thread. The WebView is then destroyed and the
        // instance dropped on the UI thread, so the next showBrowser builds a new one.
        MainActivity.getActivity().runOnGLThread(new Runnable() {
            public void run() {
                // mLastURL is read only when this runnable runs on the GL thread, after the layout
                // has been removed.
                WebBrowser.showBrowserCallback(mLastURL);
                MainActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance();
                        // m_webview is this instance's field, and destroy runs on the UI thread,
                        // which owns the WebView.
                        m_webview.destroy();
                        // Clearing the instance makes the next showBrowser build a new layout and
                        // WebView.
                        purgeInstance();
                    }
                });

            }
        });

    }

    /**
     * Inner class, so it can reach m_webview and mLastURL of the shown browser.
     */
    public final class ViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Skipping about:blank keeps the blank page loaded during close from overwriting
            // mLastURL. The native callback therefore receives the hide URL itself.
            if (url == null || url.equals("about:blank"))
                return;
            mLastURL = url;
            if (mLastURL.equals(WAOCHI_HIDE_BROWSER)) {
                m_webview.loadUrl("about:blank");
                WebBrowser.this._end();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // mailto links go to a mail app through ACTION_SENDTO, and every other URL is reloaded
            // in this WebView. Returning true in both cases stops the WebView's own handling.
            if(url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    MainActivity.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogD("no mail app for " + url);
                }
            } else {
                webview.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
    public final class ChromeClient extends WebChromeClient{


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        //Android 5.0 or upper
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogD("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

            MainActivity activity = (MainActivity) MainActivity.getActivity();

            // A still-pending chooser callback is completed with null, which cancels it, before
            // the new one replaces it.
            if (activity.filePathCallbackLollipop != null) {
                activity.filePathCallbackLollipop.onReceiveValue(null);
            }
            activity.filePathCallbackLollipop = filePathCallback;

            activity.imageChooser();
            // Returning true tells the WebView that the app will answer filePathCallback.
            return true;

        }

        // android 3.0 ~ 4.0(Ice cream sandwich)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // This overload and the next lack @Override because WebChromeClient declares no such
            // public methods; older WebViews find them by signature.
            LogD("WebViewActivity 3<A<4.1, OS Version : " + Build.VERSION.SDK_INT + "\t openFC(VCU,aT), n=2");

            Toast toast = Toast.makeText(MainActivity.getActivity(), "Android 4.4未満の端末では正常にファイルを選択できません。", Toast.LENGTH_LONG);
            toast.show();

            MainActivity activity = (MainActivity) MainActivity.getActivity();

            activity.filePathCallbackNormal = uploadMsg;

            activity.imageChooser();
        }

        /**
         * Behaves like the two-argument overload; capture is only logged.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogD("openFileChooser : "+acceptType+"/"+capture);
            Toast toast = Toast.makeText(MainActivity.getActivity(), "Android 4.4未満の端末では正常にファイルを選択できません。", Toast.LENGTH_LONG);
            toast.show();

            MainActivity activity = (MainActivity) MainActivity.getActivity();

            activity.filePathCallbackNormal = uploadMsg;

            activity.imageChooser();

        }


    }
    /**
     * Implemented in native code; it receives mLastURL when the browser closes.
     */
    static native void showBrowserCallback(String url_part);
}
