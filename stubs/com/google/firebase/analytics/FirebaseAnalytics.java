/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (an analytics service, not here): only the
 * calls the app makes. One instance per app keeps and logs what it is sent: the collection switch,
 * the user properties (a null value removes one), the current screen and the events with their
 * parameters.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance = null;

    private boolean mCollectionEnabled = true;
    private final Map<String, String> mUserProperties = new HashMap<String, String>();
    private String mScreenName = null;
    private String mScreenClass = null;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<Pair<String, Bundle>>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
        mCollectionEnabled = enabled;
    }

    public synchronized void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }

    /** Without a class override, the screen takes the activity's class name. */
    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mScreenName = screenName;
        mScreenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
        Log.i(TAG, "setCurrentScreen " + mScreenName + " (" + mScreenClass + ")");
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
        mEvents.add(new Pair<String, Bundle>(name, params));
    }
}
