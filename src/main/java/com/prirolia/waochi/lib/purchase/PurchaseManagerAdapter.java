/*
 * Implements PurchaseManagerInterface with nothing but defaults: the void methods do nothing and
 * the queries return false or null. A subclass overrides only the operations its store supports,
 * and callers of a manager built on this class must expect null from each string or set query it
 * leaves alone.
 */
package com.prirolia.waochi.lib.purchase;

import android.app.Activity;
import android.content.Intent;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;

import java.util.HashSet;

public class PurchaseManagerAdapter implements PurchaseManagerInterface {
    @Override
    public void startSetup(Activity act, String appkey, HashSet<String> kanriYesSkulist, HashSet<String> kanriNoSkulist, boolean consent_require) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void startKakinKanriYes(String skustr, PurchaseListener purchaseListener) {
    }

    @Override
    public void startKakinKanriNo(String skustr, PurchaseListener purchaseListener) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String getPurchaseString() {
        return null;
    }

    @Override
    public String getCurrentSku() {
        return null;
    }

    @Override
    public HashSet<String> getRestoreSkuList() {
        // Returns null rather than an empty set.
        return null;
    }

    @Override
    public void initiateGetUserIdRequest() {        
    }

    @Override
    public void setCurrentUserIdCallback(String currentUserId) {
    }

    @Override
    public String getCurrentUserId() {
        return null;
    }

    @Override
    public void appexit() {
    }
    @Override
    public String getResultString() {
		return null;
	}
    
    @Override
    public boolean isInitialized(){
    	// Returns false, so a manager that does not override this never reports itself ready.
    	return false;
    }

    public static void main(String[] args) {
    }
}
