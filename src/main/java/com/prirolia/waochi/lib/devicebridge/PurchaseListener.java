package com.prirolia.waochi.lib.devicebridge;

/**
 * Receives a purchase's outcome: 0 bought, 3 failed, 4 already owned.
 */
public interface PurchaseListener {
	public void purchaseCallback(int result);
}
