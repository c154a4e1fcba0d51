/*
 * Forwards analytics calls to the FirebaseAnalytics instance for the activity that
 * DeviceBridgeActivity.getActivity() returns, and looks that instance up again on every call
 * instead of keeping it. The static methods share no state and can be called in any order. The
 * logEvent overload with parameters hands its delimited string to
 * WFIRUtil.convertStringParamsToBundle, and screenView posts its work to the UI thread. A sentinel
 * string lets callers that can only pass strings clear a user property.
 */
package com.prirolia.waochi.lib.firebase;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

public class WFIRAnalyticsManager {
    /**
     * Sentinel text: passing it as the value to setUserProperty clears the property by sending
     * null, instead of storing this literal text.
     */
    public static final String WFIR_PROP_NULL = "__wfir_prop_null__";

    public static void setAnalyticsCollection(boolean isEnabled) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeviceBridgeActivity.getActivity());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled);
    }

    public static void setUserProperty(String key, String value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeviceBridgeActivity.getActivity());
        // value must be non-null because equals is called on it; the sentinel is how a caller asks
        // for the property to be removed.
        if (value.equals(WFIR_PROP_NULL)) {
            mFirebaseAnalytics.setUserProperty(key, null);
        } else {
            mFirebaseAnalytics.setUserProperty(key, value);
        }
    }

    public static void screenView (final String screenName, final String screenClass) {
       Activity activity= DeviceBridgeActivity.getActivity();

        // The screen is set inside a Runnable on the UI thread, because setCurrentScreen expects
        // to be called from the main thread; the call returns before the screen is recorded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeviceBridgeActivity.getActivity());
                // A null class and an empty class are treated the same and passed as null.
                if (screenClass == null || screenClass.equals("")) {
                    mFirebaseAnalytics.setCurrentScreen(DeviceBridgeActivity.getActivity(), screenName, null);
                } else {
                    mFirebaseAnalytics.setCurrentScreen(DeviceBridgeActivity.getActivity(), screenName, screenClass);
                }
            }
        });
    }
    
    public static void logEvent(String eventName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeviceBridgeActivity.getActivity());
        mFirebaseAnalytics.logEvent(eventName, null);
    }
    
    public static void logEvent(String eventName, String params) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(DeviceBridgeActivity.getActivity());
        // params uses the row/column format of WFIRUtil; rows that do not split into exactly three
        // columns are dropped.
        mFirebaseAnalytics.logEvent(eventName, WFIRUtil.convertStringParamsToBundle(params));
    }
}
