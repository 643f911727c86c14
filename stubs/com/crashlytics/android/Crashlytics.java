/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service that
 * cannot be reached here. Only the members that the plug-in calls: each logs what it is given under
 * the tag "Crashlytics", and crash() throws as a crash would.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "setString " + key + "=" + value);
    }

    /**
     * Logs under the Crashlytics tag, with the caller's tag inside the text, whereas the SDK logs
     * under the caller's tag.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, TAG, tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.i(TAG, "logException " + throwable);
    }

    public void crash() {
        throw new RuntimeException("Crashlytics test crash");
    }
}
