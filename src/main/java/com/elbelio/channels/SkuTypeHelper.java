/*
 * Only the exact string "inapp" maps to inApp. Every other string maps to subs, and a null
 * argument throws.
 */
package com.elbelio.channels;

public class SkuTypeHelper {
    public static int ParseGoogleSkuType(String googleSkuType) {
        return googleSkuType.equals("inapp") ? SkuType.inApp : SkuType.subs;
    }
}
