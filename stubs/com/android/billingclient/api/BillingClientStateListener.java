/*
 * Stand-in for the Google Play Billing client's BillingClientStateListener (com.android.billingclient.api), part of the
 * store on this machine that BillingClient keeps: only the members that the plug-in calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
