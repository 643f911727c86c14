/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the game's engine brings.
 * Only the member that the plug-in calls: each message is logged under the tag "Unity" as
 * "object.method: message", so a run shows it and a test reads it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs, whereas Unity calls the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
