/*
 * Stand-in for Amazon Appstore in-app purchasing's PurchasingService (a billing service, not here):
 * only the calls the app makes. It answers as the store would for a signed-in user who has bought
 * nothing: user data succeeds with a local user id kept in its own preferences, purchase updates
 * hold no receipts, and a purchase does not go through (unpaid: FAILED). Each answer arrives later,
 * on the main thread, through the registered listener.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.UUID;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    private static final String PREFS_NAME = "AmazonIapStandIn";
    private static final String KEY_USER_ID = "userId";

    private static Context sContext = null;
    private static PurchasingListener sListener = null;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        sContext = context.getApplicationContext();
        sListener = listener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        final UserData userData = new UserData(localUserId());
        Log.i(TAG, "getUserData " + requestId + ": " + userData.getUserId());
        final PurchasingListener listener = sListener;
        answer(new Runnable() {
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId,
                        UserDataResponse.RequestStatus.SUCCESSFUL, userData));
            }
        });
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        final UserData userData = new UserData(localUserId());
        Log.i(TAG, "getPurchaseUpdates " + requestId + " reset=" + reset + ": no receipts");
        final PurchasingListener listener = sListener;
        answer(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, userData,
                        new ArrayList<Receipt>(), false));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        Log.i(TAG, "purchase " + requestId + " " + sku + ": not paid");
        final PurchasingListener listener = sListener;
        answer(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(
                        PurchaseResponse.RequestStatus.FAILED));
            }
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "notifyFulfillment " + receiptId + ": " + result);
    }

    /** The user id this device keeps for the store, made once. */
    private static String localUserId() {
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = "amzn1.local." + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    /** Answers come later, on the main thread, to the listener registered when asked. */
    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
