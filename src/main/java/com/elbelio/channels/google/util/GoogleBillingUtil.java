/*
 * Wraps one BillingClient for the whole process. build connects it, or posts a synthesized OK when
 * it is already connected, then queries the ids that setSkus stored. purchaseInApp looks up a
 * product's details and launches the flow, and the purchase result comes back through one
 * client-wide listener that reports to the activity that last bought and may consume each
 * purchase. Every call first checks the connection through isReady, and every outcome goes to the
 * OnGoogleBillingListener registered for the calling activity, so addOnGoogleBillingListener must
 * come before that activity's other calls, and setSkus before build.
 */
package com.elbelio.channels.google.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the Play Billing client: one shared client and one listener for each activity, which
 * gets the results of the calls that activity makes.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * Gates log(); the flag is static, so one isDebug call turns logging on for every caller.
     */
    private static boolean IS_DEBUG = false;
    /** The ids that the inventory queries use; null or empty when there are none. */
    private static String[] inAppSKUS;
    private static String[] subsSKUS;
    /**
     * Created eagerly when the class loads; getInstance always returns this object, so the client,
     * the listeners and the auto-consume flag are process-wide.
     */
    private static final GoogleBillingUtil mGoogleBillingUtil = new GoogleBillingUtil();

    /**
     * Says which kind of call an onFail or onError report belongs to.
     */
    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, CONSUME
    }

    /**
     * One listener per activity; every asynchronous result looks up its listener here when it
     * arrives, not when the call is made, so replacing a listener mid-call sends that call's
     * result to the new one.
     */
    private final Map<Activity, OnGoogleBillingListener> mListenerMap = new HashMap<Activity, OnGoogleBillingListener>();
    /**
     * Created by the first build and reused afterwards; later builds only reconnect it.
     */
    private BillingClient mBillingClient;
    /** Whether a bought product is consumed at once, rather than by consumeAsync later. */
    private boolean mIsAutoConsume;
    /**
     * The activity of the latest purchaseInApp; onPurchasesUpdated gets no activity from the
     * store, so it reports to this one and consumes on its behalf.
     */
    private Activity mPurchaseActivity;

    public static void isDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    /**
     * Either array may be null or empty, and build then skips that query; the arrays are stored as
     * given.
     */
    public static void setSkus(@Nullable String[] inAppSKUS, @Nullable String[] subsSKUS) {
        GoogleBillingUtil.inAppSKUS = inAppSKUS;
        GoogleBillingUtil.subsSKUS = subsSKUS;
    }

    public static GoogleBillingUtil getInstance() {
        return mGoogleBillingUtil;
    }

    /**
     * A later listener for the same activity replaces the earlier one, so no result is reported
     * twice.
     */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        mListenerMap.put(activity, listener);
        return this;
    }

    /**
     * Connects, then queries the ids that setSkus holds. The setup result always arrives later on
     * the main thread, so the caller holds this helper by then, also when the client is connected
     * already.
     */
    public GoogleBillingUtil build(final Activity activity, boolean isAutoConsume) {
        // The flag is shared, so the last build's value decides auto-consume for every activity.
        mIsAutoConsume = isAutoConsume;
        // Only the first build creates the client, from the application context, so the one
        // purchases listener is attached once for all activities.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(new MyPurchasesUpdatedListener())
                    .enablePendingPurchases()
                    .build();
        }
        final BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("setup finished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // A failed setup stops here: no query runs and onSetupSuccess is not called.
                    mListenerMap.get(activity).onFail(GoogleBillingListenerTag.SETUP, billingResult, false);
                    return;
                }
                mListenerMap.get(activity).onSetupSuccess(true);
                // Queries follow setup only for id lists that are non-null and non-empty; each
                // reports on its own, so two lists give two onQuerySuccess calls.
                if (inAppSKUS != null && inAppSKUS.length > 0) {
                    queryInventoryInApp(activity);
                }
                if (subsSKUS != null && subsSKUS.length > 0) {
                    queryInventorySubs(activity);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; a later call finds the client not ready and isReady
                // reports onError.
                log("billing service disconnected");
            }
        };
        // When already connected, no new connection is started; a synthesized OK is posted to the
        // main looper so the setup callback, queries included, runs after build returns, as with a
        // fresh connection.
        if (mBillingClient.isReady()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stateListener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK, ""));
                }
            });
        } else {
            mBillingClient.startConnection(stateListener);
        }
        return this;
    }

    /**
     * Returns the count of owned subscriptions, or -1 when the query fails.
     */
    public int getPurchasesSizeSubs(Activity activity) {
        // Answers synchronously with no listener callback, and unlike the other calls it does not
        // go through isReady, so no onError is reported.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return -1;
        }
        return purchasesResult.getPurchasesList().size();
    }

    public void queryInventoryInApp(Activity activity) {
        queryInventory(activity, BillingClient.SkuType.INAPP, inAppSKUS);
    }

    public void queryInventorySubs(Activity activity) {
        queryInventory(activity, BillingClient.SkuType.SUBS, subsSKUS);
    }

    private void queryInventory(final Activity activity, final String skuType, String[] skus) {
        // When not connected, onError(QUERY) is the only report and no request is sent.
        if (!isReady(activity, GoogleBillingListenerTag.QUERY)) {
            return;
        }
        log("query " + skuType + " " + Arrays.toString(skus));
        // The store returns details only for ids it has under this type, so unknown ids are simply
        // missing from the list rather than failing the query, as ChannelGoogleTest's four-id
        // query getting three items shows.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // An OK with a null list is treated as a failure, so onQuerySuccess never receives
                // null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    // skuType is passed back so the listener can tell in-app from subscription
                    // results, since both queries report through this same callback.
                    mListenerMap.get(activity).onQuerySuccess(skuType, skuDetailsList, true);
                } else {
                    mListenerMap.get(activity).onFail(GoogleBillingListenerTag.QUERY, billingResult, false);
                }
            }
        });
    }

    /**
     * Finds the product's details, then launches the billing flow for it. A product that the
     * store does not have fails with ITEM_UNAVAILABLE.
     */
    public void purchaseInApp(final Activity activity, final String productId) {
        if (!isReady(activity, GoogleBillingListenerTag.PURCHASE)) {
            return;
        }
        log("purchase " + productId);
        // Recorded before the asynchronous lookup so onPurchasesUpdated can find this activity's
        // listener when the flow ends.
        mPurchaseActivity = activity;
        // Only in-app ids are looked up, so an id the store has only as a subscription comes back
        // empty and is reported as ITEM_UNAVAILABLE.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(productId))
                .setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // launched starts as the lookup's own result, so a failed lookup is reported with
                // the store's code unchanged.
                BillingResult launched = billingResult;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        launched = result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product " + productId);
                    } else {
                        // Only the first detail is used; the lookup asked for a single id.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                        // This result only says whether the flow opened; the purchase itself
                        // arrives later in onPurchasesUpdated.
                        launched = mBillingClient.launchBillingFlow(activity, flowParams);
                    }
                }
                // An OK launch reports nothing here; the listener hears of it only through
                // onPurchasesUpdated, and of each failure once, from here.
                if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mListenerMap.get(activity).onFail(GoogleBillingListenerTag.PURCHASE, launched, false);
                }
            }
        });
    }

    public void consumeAsync(final Activity activity, String purchaseToken, String developerPayload) {
        if (!isReady(activity, GoogleBillingListenerTag.CONSUME)) {
            return;
        }
        log("consume " + purchaseToken);
        // The token names the purchase to consume; the payload is passed through as given, and
        // with auto-consume it is the purchase's own.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).setDeveloperPayload(developerPayload).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The token reported is the one the store returns in the callback.
                    mListenerMap.get(activity).onConsumeSuccess(purchaseToken, true);
                } else {
                    mListenerMap.get(activity).onFail(GoogleBillingListenerTag.CONSUME, billingResult, false);
                }
            }
        });
    }

    /**
     * Registered once on the shared client and given no activity by the store, so it depends on
     * mPurchaseActivity.
     */
    private class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            log("purchases updated: " + billingResult.getResponseCode());
            OnGoogleBillingListener listener = mListenerMap.get(mPurchaseActivity);
            // Any non-OK code, USER_CANCELED included, and an OK with no list both go to
            // onFail(PURCHASE) with the store's result.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, billingResult, false);
                return;
            }
            // Success is reported before consuming, so the listener sees each purchase while it is
            // still unconsumed; with auto-consume each purchase then gets its own consumeAsync and
            // its own onConsumeSuccess or onFail.
            listener.onPurchaseSuccess(purchases, true);
            if (mIsAutoConsume) {
                for (Purchase purchase : purchases) {
                    consumeAsync(mPurchaseActivity, purchase.getPurchaseToken(), purchase.getDeveloperPayload());
                }
            }
        }
    }

    /**
     * Reports onError to the activity's listener when the billing service is not connected.
     */
    private boolean isReady(Activity activity, GoogleBillingListenerTag tag) {
        // A client that was never built, or one that is disconnected, counts as not ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            return true;
        }
        log(tag + " while the billing service is not connected");
        mListenerMap.get(activity).onError(tag, false);
        return false;
    }

    /**
     * Builds results for cases the store did not answer: the posted setup OK and the
     * unknown-product error.
     */
    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static void log(String msg) {
        if (IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
