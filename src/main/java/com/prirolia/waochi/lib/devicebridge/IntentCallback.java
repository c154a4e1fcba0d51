package com.prirolia.waochi.lib.devicebridge;

import android.content.Intent;

/**
 * Receives the result of an intent started through DeviceBridgeActivity.startIntent.
 */
public interface IntentCallback {
	public void onActivityResultCallback(int requestCode, int resultCode, Intent data);
}
