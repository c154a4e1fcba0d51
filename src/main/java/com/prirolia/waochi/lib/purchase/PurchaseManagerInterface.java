/*
 * Contract for a store-specific purchase manager. It covers setup with an activity, a key and two
 * SKU sets, two ways to start a purchase, handling of activity results, and queries for purchase
 * and result strings, the current SKU, restored SKUs and the user ID, along with lifecycle hooks.
 */
package com.prirolia.waochi.lib.purchase;

import android.app.Activity;
import android.content.Intent;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;

import java.util.HashSet;

public interface PurchaseManagerInterface {
    public abstract void startSetup(Activity act, String appkey, HashSet<String> kanriYesSkulist, HashSet<String> kanriNoSkulist, boolean consent_require);
    public abstract void startKakinKanriYes(String skustr, PurchaseListener purchaseListener);
    public abstract void startKakinKanriNo(String skustr, PurchaseListener purchaseListener);

    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    public abstract String getPurchaseString();
    public abstract String getResultString();
    public abstract String getCurrentSku();
    public abstract HashSet<String> getRestoreSkuList();
    public abstract String getCurrentUserId();
    
    
    public abstract void onDestroy();
    
    
    /**
     * In the Amazon listener this is called with the new user ID after user data has been fetched
     * successfully.
     */
    public abstract void setCurrentUserIdCallback(String currentUserId);
    
    public abstract void initiateGetUserIdRequest();
    /**
     * The Amazon listener calls this when the user-data request fails or is not supported.
     */
    public abstract void appexit();
    
    public abstract boolean isInitialized();
}
