package com.prirolia.waochi.lib.devicebridge.qrcode;

import android.content.Intent;

/**
 * A QR code reader that the activity hands its resume and activity results to.
 */
public interface WQRCodeManagerInterface {
	public void onResume();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
