/*
 * Stand-in for the Google Play Billing client's SkuDetails (com.android.billingclient.api), part of the
 * store on this machine that BillingClient keeps: only the members that the plug-in calls.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, read from its JSON as the store gives it. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // An empty productId or type is accepted here, unlike the Play Billing client, which
        // throws.
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getOriginalPrice() {
        return json.optString("original_price", getPrice());
    }

    public long getOriginalPriceAmountMicros() {
        return json.optLong("original_price_micros", getPriceAmountMicros());
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }
}
