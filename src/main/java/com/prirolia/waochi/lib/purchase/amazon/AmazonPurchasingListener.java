/*
 * Receives Amazon IAP callbacks and turns them into changes on the shared AmazonDataStore and
 * restore SKU set. On a successful user-data response it stores the user ID, asks for the full
 * purchase history and notifies the manager; a failed or unsupported response calls the manager's
 * appexit. Each page of purchase updates marks its receipts fulfilled, adds their SKUs to the
 * restore set, requests the next page if there is one, and sets isInitialized. Purchase responses
 * become integer codes passed to the purchase listener held in the data store, and product data is
 * only logged.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;

/**
 * IAPManager のイベントを処理します。
 */
public class AmazonPurchasingListener implements PurchasingListener {
	private static final String TAG = "IAPPurchasingListener";
	private boolean _rvsProductionMode = false;

	private AmazonDataStore _datastore;

	private HashSet<String> _restoreSkulist;

	public AmazonPurchasingListener(Activity act, HashSet<String> restoreSkulist, AmazonDataStore datastore) {
		_datastore = datastore;
		_restoreSkulist = restoreSkulist;
	}

	/**
	 * SDK サンドボックスモードでなければライブモードとみなします。
	 */
	public void onSdkAvailable(final boolean isSandboxMode) {
		_rvsProductionMode = !isSandboxMode;
	}

	/**
	 * When user data is returned successfully, store the user ID and request the purchase updates.
	 */
	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
				+ ") userIdRequestStatus: " + response.getRequestStatus()
				+ ")");

		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			// Store the user ID
			_datastore.currentUserID = response.getUserData().getUserId();

			// Passing true asks for the full purchase history instead of only the changes since
			// the last call. The ID is stored before the callback, so getCurrentUserId already
			// returns it inside setCurrentUserIdCallback.
			PurchasingService.getPurchaseUpdates(true);
			_datastore.exitact.setCurrentUserIdCallback(_datastore.currentUserID);
			break;
		case FAILED:
		case NOT_SUPPORTED:
			//コンソール連携に失敗したときはアプリ終了
			_datastore.exitact.appexit();
			break;
        default:
            break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        // Product data changes no state; every branch only writes to the log.
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
        case SUCCESSFUL:
            // Product name，costをlogに出力
            // unavailable SKUsをlogに出力
            for (final String s : response.getUnavailableSkus()) {
                Log.v(TAG, "Unavailable SKU:" + s);
            }

            // SKUと、SKUに対応する商品情報のマップを返す
            final Map<String, Product> products = response.getProductData();
            for (final String key : products.keySet()) {
                final Product product = products.get(key);

                Log.v(TAG, String.format(
                        "利用できるパック: %s\n Type: %s\n SKU: %s\n"
                                + " Price: %s\n Description: %s\n",
                        product.getTitle(), product.getProductType(),
                        product.getSku(), product.getPrice(),
                        product.getDescription()));
            }
            break;

        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onProductDataResponse: failed, should retry request");
            break;
        default:
            break;
        }
    }

    /**
     * IAPManager が購入リクエストのレスポンスを受信すると呼び出されます。
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        // The codes are 0 for success, 4 for already purchased and 3 for invalid SKU, failure or
        // unsupported; any other status gets no callback. startKakinKanriYes must have set
        // purchaseListener before this response arrives.
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
        case SUCCESSFUL:
            // 購入をログ出力
            Log.v(TAG, "購入完了");
        	_datastore.purchaseListener.purchaseCallback(0);
            break;
        case ALREADY_PURCHASED:
            Log.v(TAG, "すでに購入済み");
        	_datastore.purchaseListener.purchaseCallback(4);
            break;
        case INVALID_SKU:
        case FAILED:
        case NOT_SUPPORTED:
        	_datastore.purchaseListener.purchaseCallback(3);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {

        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // Every receipt on the page is confirmed as FULFILLED and its SKU is added to the
                // set shared with the manager.
                for (final Receipt receipt : response.getReceipts()) {
                    Log.v(TAG, String.format("購入済みパック: %s", receipt.getSku()));
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(),
                            FulfillmentResult.FULFILLED);
                    _restoreSkulist.add(receipt.getSku());
                }

                // With more pages, the call with false continues from where this page ended; the
                // next response comes back into this method and adds more SKUs.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                // Set after the first successful page even when more pages are pending, so the
                // restore set can keep growing after isInitialized reads true.
                _datastore.isInitialized=true;

                break;

            case FAILED:
                // Receipts in a failed response are reported as UNAVAILABLE, and control falls
                // through to the NOT_SUPPORTED log line; isInitialized is left unchanged.
                for (final Receipt receipt : response.getReceipts()) {
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                }
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
            default:
                break;
        }
    }

}
