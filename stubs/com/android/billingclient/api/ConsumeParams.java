/*
 * Stand-in for the Google Play Billing client's ConsumeParams (com.android.billingclient.api), part of the
 * store on this machine that BillingClient keeps: only the members that the plug-in calls.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Drops the payload, unlike the Play Billing client, which keeps it.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
