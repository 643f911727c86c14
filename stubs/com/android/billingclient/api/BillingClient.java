/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api.BillingClient): a
 * store on this machine, with only the members that the plug-in calls. Its products come from
 * catalog.json beside this file; connecting succeeds; a purchase answers USER_CANCELED (the buyer
 * did not pay) unless a test's own call sets buyerPays, and then the store sells the product with a
 * fresh order id and token, signed; a token that it sold is consumed once; owned subscriptions are
 * the paid ones. Results reach their listeners later on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class BillingClient {
    /** Whether the buyer pays for what the billing flow offers: only a test sets it. */
    public static boolean buyerPays;

    private static Map<String, SkuDetails> catalog;
    /** The purchases that the store sold and that were not consumed, by token. */
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static KeyPair signingKey;

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * This is only ever set, never checked, so every method works before startConnection finishes,
     * unlike the Play Billing client, which answers SERVICE_DISCONNECTED when it is not connected.
     */
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither a listener nor enablePendingPurchases is checked here, unlike the Play Billing
         * client, whose build throws when either one is missing.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (catalog().get(purchase.getSku()).getType().equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            SkuDetails details = catalog().get(sku);
            if (details != null && details.getType().equals(params.skuType)) {
                found.add(details);
            }
        }
        later(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen opens, unlike the Play Billing client, which
     * shows one over it. The buyer's answer comes from buyerPays alone.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult paid = buyerPays ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.USER_CANCELED, "The buyer did not pay");
        final List<Purchase> sold = buyerPays ? Collections.singletonList(sell(params.skuDetails.getSku())) : null;
        later(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(paid, sold);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = owned.get(params.purchaseToken);
        boolean consumable = purchase != null && catalog().get(purchase.getSku()).getType().equals(SkuType.INAPP);
        if (consumable) {
            owned.remove(params.purchaseToken);
        }
        final BillingResult consumed = consumable ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Not an owned consumable");
        later(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(consumed, params.purchaseToken);
            }
        });
    }

    private Purchase sell(String sku) {
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            if (signingKey == null) {
                // A key made once per process signs every purchase, so purchases fail a check
                // against the app's Play public key, unlike purchases that Google Play signs.
                signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKey.getPrivate());
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Map<String, SkuDetails> catalog() {
        if (catalog == null) {
            catalog = new HashMap<>();
            try (Scanner in = new Scanner(BillingClient.class.getResourceAsStream("catalog.json"), "UTF-8")) {
                JSONArray items = new JSONArray(in.useDelimiter("\\A").next());
                for (int i = 0; i < items.length(); i++) {
                    SkuDetails details = new SkuDetails(items.getJSONObject(i).toString());
                    catalog.put(details.getSku(), details);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return catalog;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
