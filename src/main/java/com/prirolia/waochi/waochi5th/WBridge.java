/*
 * Static helpers that open an app-market detail page for a package name, decide whether the screen
 * is tablet-sized, and show in-app help. openEOMarket and inquiry post their work to the UI thread
 * and return before it runs. Because of this, a launch failure only shows up as a toast. appexit
 * is implemented in native code.
 */
package com.prirolia.waochi.waochi5th;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

public class WBridge {
    private static void LogD(String msg) {
        MainActivity.LogD(msg);
    }

    public static boolean openEOMarket(final String _pkg, final String _url) {
        DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ✔インテントに「eosmartmenu://detail/?pkg=パッケージ名」を設定
                try {
                    StringBuilder eoUrlF = new StringBuilder();
                    eoUrlF.append("eosmartmenu://detail/?pkg=");
                    eoUrlF.append(_pkg);
                    // The package name goes straight onto the custom-scheme URI. If no installed
                    // app handles that scheme, startActivity throws ActivityNotFoundException.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(eoUrlF.toString()));
                    DeviceBridgeActivity.getActivity().startActivity(it);
                } catch (ActivityNotFoundException e) { // インストールされていない場合は例外が飛ぶ
                    LogD("eomarket not install!"); // eoアプリにインストールされていなかった
                    Toast toast = Toast.makeText(DeviceBridgeActivity.getActivity(), "eoアプリマーケットがインストールされていません。", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        // Always true, because it is returned before the posted runnable has tried the launch.
        return true;
    }

    public static boolean isTablet() {
        // 画面サイズ(dp)が一定以上ならタブレットとみなす
        WindowManager wm = (WindowManager) DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float dp = metrics.density;
        // Pixels divided by density give dp. For example, 1600x2560 px at density 2.0 is 800x1280
        // dp and counts as a tablet, while 1080x1920 px at 3.0 is 360x640 dp and does not.
        float dpX = display.getWidth() / dp;
        float dpY = display.getHeight() / dp;
        // Width and height are tested separately. The same 800x1280 dp screen held in landscape
        // reads 1280x800 dp and fails both tests.
        if ((dpX >= 800 && dpY >= 1200) ||	(dpX >= 600 && dpY >= 900)) {
            return true;
        }
        return false;
    }

    public static void inquiry() {
        // The appHelp check runs on the UI thread when the runnable executes, not at call time.
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.appHelp == null) //ヘルプが生成されていない場合は何もしない
                    return;
                MainActivity.appHelp.showAppHelp(MainActivity.getActivity());
            }
        });
    }

    /**
     * Implemented in a native library and bound by JNI name.
     */
    public static native void appexit();
}
