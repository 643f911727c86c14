/*
 * Extends the shared result with purchase fields that stay null unless their setters are called,
 * so a failure result carries only what CommonResult holds.
 */
package com.elbelio.channels.google;

import com.elbelio.channels.CommonResult;

/**
 * A purchase result sent to Unity. On success it carries the purchase's product id, order id and
 * the store's signature over originalJson; on failure only retCode and message.
 */
public class GooglePlayPurchaseResult extends CommonResult {
    private String productId;
    private String signature;
    private String originalJson;
    private String orderId;

    /**
     * retCode and msg go to CommonResult; the tests read retCode 0 as success and the store's own
     * response code otherwise.
     */
    public GooglePlayPurchaseResult(int retCode, String msg) {
        super(retCode, msg);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
