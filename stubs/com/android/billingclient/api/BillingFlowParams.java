/*
 * Stand-in for the Google Play Billing client's BillingFlowParams (com.android.billingclient.api), part of the
 * store on this machine that BillingClient keeps: only the members that the plug-in calls.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
