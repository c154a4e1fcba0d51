package com.prirolia.waochi.waochi5th;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.prirolia.waochi.lib.devicebridge.localnotification.LocalNotificationInterface;
import com.prirolia.waochi.lib.purchase.amazon.AmazonAppStorePurchaseManager;
import com.prirolia.waochi.onakameiro.R;

import java.io.File;
import java.util.HashSet;

import jp.renrevex.apphelp.AppHelp;
import jp.renrevex.apphelp.logic.AHInstallation;

/**
 * The launcher activity: the game's host, with the store, the help desk and local notifications.
 */
public class MainActivity extends com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity implements LocalNotificationInterface {
	/** Request code of the image pick that a page's file input opens. */
	public static final int REQUEST_CODE_IMAGE_CHOOSER = 9001;

	public static AppHelp appHelp = null;

	public ValueCallback<Uri[]> filePathCallbackLollipop;
	public ValueCallback<Uri> filePathCallbackNormal;

	public static void LogD(String msg) {
		com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity.LogD(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The purchase manager must be set before onResume; its appexit ends the app when the
		// store link fails.
		_purchasemanager = new AmazonAppStorePurchaseManager() {
			@Override
			public void appexit() {
				MainActivity.this.appexit();
			}
		};
		super.onCreate(savedInstanceState);
		_backKeyEnable = true;
		_purchasemanager.startSetup(this, getPackageName(), new HashSet<String>(), new HashSet<String>(), false);

		appHelp = new AppHelp(this);
		new AHInstallation(getApplicationContext(), this, getString(R.string.gcm_sender_id), getPackageName()).install();
	}

	@Override
	protected void appexit() {
		WBridge.appexit();
		finish();
	}

	@Override
	public Class<?> getLocalNotificationReceiver() {
		return LocalNotificationReceiver.class;
	}

	/** Opens an image pick; its result goes to the waiting file chooser callback. */
	public void imageChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_IMAGE_CHOOSER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_IMAGE_CHOOSER) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
		if (filePathCallbackLollipop != null) {
			filePathCallbackLollipop.onReceiveValue(result == null ? null : new Uri[]{ result });
			filePathCallbackLollipop = null;
		}
		if (filePathCallbackNormal != null) {
			String path = result == null ? null : RealPathUtil.getRealPath(this, result);
			filePathCallbackNormal.onReceiveValue(path == null ? result : Uri.fromFile(new File(path)));
			filePathCallbackNormal = null;
		}
	}
}
