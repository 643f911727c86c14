/*
 * Holds one product's store data in fields that are set one by one and read back only through
 * serialization; each price comes both as a display string and as an amount in micro-units.
 */
package com.elbelio.channels;

/**
 * One product of the store's inventory, as sent to Unity in QueryInventoryResult. Gson serializes
 * it, so the field names are the JSON keys.
 */
public class StoreItemInfo {
    private String id;
    private String localCurrencyCode;
    private String subscriptionPeriod;
    /** The price without the currency symbol that stands before it. */
    private String localPrice;
    /**
     * Price in millionths of the currency unit, so a price of 0.99 is 990000.
     */
    private long priceAmountMicros;
    /**
     * originalPrice and originalPriceAmountMicros mirror the localPrice pair; the setters do no
     * checking, so any mix of values is sent as given.
     */
    private String originalPrice;
    private long originalPriceAmountMicros;

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalCurrencyCode(String localCurrencyCode) {
        this.localCurrencyCode = localCurrencyCode;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }
}
