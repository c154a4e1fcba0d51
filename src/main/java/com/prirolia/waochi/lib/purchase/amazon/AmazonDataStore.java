/*
 * A plain holder of public fields with no methods and no locking; each side reads and writes them
 * directly.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
import com.prirolia.waochi.lib.purchase.PurchaseManagerInterface;

import java.util.HashSet;

/**
 * AmazonAppStorePurchaseManager と AmazonPurchasingListener が共有する状態。
 */
public class AmazonDataStore {
	// ユーザーID の通知とアプリ終了を受け取るマネージャー
	public PurchaseManagerInterface exitact = null;
	/**
	 * Starts empty and is never null here.
	 */
	public HashSet<String> kanriYesSkulist = new HashSet<String>();
	// 購入中の結果を受け取るリスナー
	public PurchaseListener purchaseListener = null;
	/**
	 * Stays null until a user ID is stored.
	 */
	public String currentUserID = null;
	// 購入履歴の取得が済んだら true
	public boolean isInitialized = false;
}
