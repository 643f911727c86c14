/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), a service
 * that cannot be reached here. Only the members that the plug-in calls: each logs what it is given
 * under the tag "Firebase".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "Firebase";

    public static FirebaseAnalytics getInstance(Context context) {
        Log.i(TAG, "getInstance " + context.getPackageName());
        // Returns a new object on every call, unlike Firebase, which returns one shared instance.
        return new FirebaseAnalytics();
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
