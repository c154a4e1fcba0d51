package com.prirolia.waochi.lib.devicebridge;

import java.util.HashSet;

/**
 * Static bridge between the game's native code and the activity's purchase manager. A buy's
 * result (0 bought, 3 failed, 4 already owned) comes back through startKakinKanriYesCallback on
 * the GL thread.
 */
public class PurchaseBridge {
	public static native void startKakinKanriYesCallback(int result);

	public static void startKakinKanriYes(final String skustr) {
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DeviceBridgeActivity.getActivity().getPurchaseManager().startKakinKanriYes(skustr, new PurchaseListener() {
					@Override
					public void purchaseCallback(final int result) {
						DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								startKakinKanriYesCallback(result);
							}
						});
					}
				});
			}
		});
	}

	public static String[] getRestoreSkuList() {
		HashSet<String> skulist = DeviceBridgeActivity.getActivity().getPurchaseManager().getRestoreSkuList();
		return skulist.toArray(new String[skulist.size()]);
	}

	public static boolean isInitialized() {
		return DeviceBridgeActivity.getActivity().getPurchaseManager().isInitialized();
	}
}
