/*
 * Hands out one shared store channel, created as a ChannelGoogle on the first call, and a channel
 * id that is the same constant for every application.
 */
package com.elbelio.channels;

import android.app.Application;

import com.elbelio.channels.google.ChannelGoogle;

public class ChannelFactory {
    private static IChannel mChannelInstance;

    public static IChannel GetChannel(Application app) {
        if (mChannelInstance == null) {
            String pkgName = app.getPackageName();
            pkgName.substring(pkgName.lastIndexOf('.') + 1);
            mChannelInstance = new ChannelGoogle();
        }

        // Later calls return the same instance, so all callers share its connection state.
        return mChannelInstance;
    }

    public static String GetChannelId(Application app) {
        String channelId = "002000001";

        String pkgName = app.getPackageName();
        pkgName.substring(pkgName.lastIndexOf('.') + 1);

        return channelId;
    }
}
