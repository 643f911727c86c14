/*
 * Stand-in for Facebook's app events (com.facebook.appevents.AppEventsLogger), an analytics
 * service that cannot be reached here. Only the members that the plug-in calls: each logs what it
 * is given under the tag "Facebook".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static AppEventsLogger newLogger(Context context) {
        Log.i(TAG, "newLogger " + context.getPackageName());
        return new AppEventsLogger();
    }

    public static void setUserID(String userID) {
        Log.i(TAG, "setUserID " + userID);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    /**
     * Sends nothing, unlike the Facebook SDK, which uploads the queued events here.
     */
    public void flush() {
        Log.i(TAG, "flush");
    }
}
