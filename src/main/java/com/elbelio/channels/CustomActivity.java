/*
 * Unity web-view activity that connects Android lifecycle events to the shared store channel.
 * Activity results are offered to the channel, and destruction cleans the channel up. It also
 * installs a process-wide handler that exits on any uncaught exception.
 */
package com.elbelio.channels;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.onevcat.uniwebview.AndroidPlugin;

public class CustomActivity extends AndroidPlugin {
    static final String TAG = "AndroidChannel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This replaces the default handler for every thread. The exception itself is not logged,
        // only a fixed message, and the process then exits with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "OMG! Uncaught Exception!");
                System.exit(2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Android Studio CustomActivity:" + requestCode + ", " + resultCode);
        IChannel channel = ChannelFactory.GetChannel(getApplication());
        if (channel.OnActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        Log.d(TAG, "Android Studio CustomActivity:Over");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IChannel channel = ChannelFactory.GetChannel(getApplication());
        // The factory always creates a channel, but this check guards the Clean call anyway.
        if (channel != null) {
            channel.Clean();
        }
    }
}
