/*
 * Integer codes for store product kinds: one-time in-app items and subscriptions.
 */
package com.elbelio.channels;

public class SkuType {
    public static final int inApp = 1; //内购商品
    public static final int subs = 2; //续订的商品
}
