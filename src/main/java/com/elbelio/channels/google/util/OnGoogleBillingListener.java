/*
 * Gives callers one callback per outcome of GoogleBillingUtil's calls, with empty bodies so a
 * subclass overrides only what it needs; an outcome arrives as a success callback, as onFail with
 * the store's result, or as onError when the service was not connected.
 */
package com.elbelio.channels.google.util;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * What GoogleBillingUtil reports to the activity that made the call. success is true on the
 * success callbacks and false on onFail and onError. Each callback does nothing by default.
 */
public abstract class OnGoogleBillingListener {
    /**
     * Called once per successful setup, before the automatic inventory queries start.
     */
    public void onSetupSuccess(boolean success) {}

    /**
     * skuType is "inapp" or "subs".
     */
    public void onQuerySuccess(String skuType, List<SkuDetails> listSkuDetails, boolean success) {}

    /**
     * Receives every purchase of one update; with auto-consume on, the consumes are started after
     * this returns.
     */
    public void onPurchaseSuccess(List<Purchase> listPurchase, boolean success) {}

    public void onConsumeSuccess(String purchaseToken, boolean success) {}

    /**
     * result carries the store's response code.
     */
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, BillingResult result, boolean success) {}

    /**
     * The call was made while the billing service was not connected.
     */
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean success) {}
}
