/*
 * Amazon Appstore purchase manager. startSetup links a shared AmazonDataStore back to this manager
 * and registers an AmazonPurchasingListener that shares the data store and _restoreSkulist.
 * Purchase and user-data requests go to PurchasingService, and their results arrive later through
 * that listener, which writes into the same objects the getters read. startSetup must therefore
 * run first. The class is abstract, so a subclass is what gets instantiated.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
import com.prirolia.waochi.lib.purchase.PurchaseManagerAdapter;

import java.util.HashSet;

public abstract class AmazonAppStorePurchaseManager extends PurchaseManagerAdapter {
	public String getCurrentSku() {
		return _currentSku;
	}

	public HashSet<String> getRestoreSkuList() {
		return _restoreSkulist;
	}

	private String _currentSku;
	/**
	 * Filled by the listener from purchase updates and shared by reference; getRestoreSkuList
	 * returns this live set, which can still grow.
	 */
	private HashSet<String> _restoreSkulist = new HashSet<String>();
	private Activity _mActivity = null;

	private AmazonPurchasingListener _purchasingolistener;
	private AmazonDataStore _datastore = new AmazonDataStore();

	public void startSetup(Activity act, String appkey, HashSet<String> kanriYesSkulist, HashSet<String> kanriNoSkulist,
			boolean consent_require) {
		_mActivity = act;
		// This back-reference lets the listener call appexit and setCurrentUserIdCallback on this
		// manager.
		_datastore.exitact = this;
		_datastore.kanriYesSkulist = kanriYesSkulist;
		_purchasingolistener = new AmazonPurchasingListener(_mActivity, _restoreSkulist, _datastore);
		PurchasingService.registerListener(_mActivity, _purchasingolistener);
	}

	public void startKakinKanriYes(String skustr, PurchaseListener purchaseListener) {
		_currentSku = skustr;
		// Kept in the data store because the result arrives later in onPurchaseResponse; starting
		// a second purchase before the first responds replaces the listener.
		_datastore.purchaseListener = purchaseListener;

		PurchasingService.purchase(_currentSku);
	}

	public void initiateGetUserIdRequest() {
		// The answer goes to onUserDataResponse, which on success stores the ID and requests
		// purchase updates; isInitialized becomes true only after those updates succeed.
		PurchasingService.getUserData();
	}

	public String getCurrentUserId() {
		return _datastore.currentUserID;
	}
	public boolean isInitialized() {
		return _datastore.isInitialized;
	}
}
