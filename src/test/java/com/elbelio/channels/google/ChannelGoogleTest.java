/*
 * Each test starts from a fresh channel by clearing ChannelFactory's cached instance, and reads
 * the channel's replies as JSON from log lines tagged Unity whose prefix is the object name Store
 * and the method. BillingClient's static buyerPays flag, which the tests set, decides whether a
 * purchase is paid.
 */
package com.elbelio.channels.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.elbelio.channels.ChannelFactory;
import com.elbelio.channels.CustomActivity;
import com.elbelio.channels.IChannel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Connecting, querying, buying and finishing, through the channel that the game gets from ChannelFactory. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGoogleTest {
    private ActivityController<CustomActivity> controller;
    private CustomActivity activity;
    private IChannel channel;

    @Before
    public void startAsTheGameDoes() throws Exception {
        // The cached channel is cleared through reflection so no test sees a channel that another
        // test connected or disconnected.
        Field instance = ChannelFactory.class.getDeclaredField("mChannelInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(CustomActivity.class).setup();
        activity = controller.get();
        channel = ChannelFactory.GetChannel(activity.getApplication());
    }

    @After
    public void buyerStopsPaying() {
        // buyerPays is static, so it is reset after each test and the next one starts with
        // purchases refused.
        BillingClient.buyerPays = false;
    }

    /** The messages that reached the Unity object "Store" through method, once the store answered. */
    private static List<JsonObject> unity(String method) {
        // Idling first delivers queued callbacks; the list holds every matching message of this
        // test in logged order, which is why last() reads the newest.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "Store." + method + ": ";
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix))
                .map(msg -> JsonParser.parseString(msg.substring(prefix.length())).getAsJsonObject()).collect(Collectors.toList());
    }

    private static JsonObject last(List<JsonObject> messages) {
        return messages.get(messages.size() - 1);
    }

    private void connect() {
        channel.Init(activity, "key", "Store");
        channel.ConnectToStore();
        // retCode 0 is the channel's success code.
        assertEquals(0, last(unity("OnConnectToStoreFinished")).get("retCode").getAsInt());
    }

    @Test
    public void connectsAndConnectsAgainAfterADisconnect() {
        connect();
        // A disconnect followed by a connect must give a second success message, with retCode 0
        // again.
        channel.DisconnectToStore();
        channel.ConnectToStore();
        List<JsonObject> results = unity("OnConnectToStoreFinished");
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).get("retCode").getAsInt());
    }

    @Test
    public void aNewActivityConnectsAndBuysAfterTheFirstIsDestroyed() {
        connect();
        // Destroying the activity cleans up the channel, as CustomActivityTest shows, yet the same
        // channel from ChannelFactory must then connect and buy for a new activity.
        controller.destroy();
        activity = Robolectric.setupActivity(CustomActivity.class);
        connect();
        assertEquals(2, unity("OnConnectToStoreFinished").size());
        BillingClient.buyerPays = true;
        channel.Buy("gem_small", "game-order");
        assertEquals(0, last(unity("OnPurchaseFinished")).get("retCode").getAsInt());
    }

    @Test
    public void setInitConnectsAndQueriesItsIds() {
        channel.Init(activity, "key", "Store");
        ((ChannelGoogle) channel).SetInit(new String[] {"gem_small"}, new String[] {"vip_month"});
        assertEquals(0, last(unity("OnConnectToStoreFinished")).get("retCode").getAsInt());
        List<JsonObject> inventories = unity("OnQueryInventoryFinished");
        assertEquals(2, inventories.size());
        for (JsonObject inventory : inventories) {
            JsonObject item = inventory.getAsJsonArray("inventory").get(0).getAsJsonObject();
            // skuType 1 marks the in-app answer, any other value the subscription answer.
            assertEquals(inventory.get("skuType").getAsInt() == 1 ? "gem_small" : "vip_month", item.get("id").getAsString());
        }
    }

    @Test
    public void queryInventorySendsTheCatalogsProductsWithoutCurrencySymbol() {
        connect();
        // Four ids with one unknown: the unknown id is left out rather than failing the query, so
        // three items come back, the third being gem_medium.
        channel.QueryInventory(1, "gem_small,no_such_gem,gem_large,gem_medium");
        JsonObject result = last(unity("OnQueryInventoryFinished"));
        assertEquals(1, result.get("skuType").getAsInt());
        JsonArray inventory = result.getAsJsonArray("inventory");
        assertEquals(3, inventory.size());
        // localPrice carries only the number, 0.99 or 4.99, while the currency goes separately as
        // USD.
        for (int i = 0; i < 2; i++) {
            JsonObject item = inventory.get(i).getAsJsonObject();
            assertEquals(item.get("id").getAsString().equals("gem_small") ? "0.99" : "4.99", item.get("localPrice").getAsString());
            assertEquals("USD", item.get("localCurrencyCode").getAsString());
        }
        // an Arabic locale's price has no ASCII digit: it is sent whole
        assertEquals("\u0664\u0669\u066b\u0669\u0669\u00a0\u062c.\u0645.\u200f", inventory.get(2).getAsJsonObject().get("localPrice").getAsString());
    }

    @Test
    public void paidPurchaseReachesUnityAndItsOrderIsConsumedOnce() {
        connect();
        // With buyerPays set the purchase goes through instead of being cancelled.
        BillingClient.buyerPays = true;
        channel.Buy("gem_large", "game-order");
        JsonObject result = last(unity("OnPurchaseFinished"));
        assertEquals(0, result.get("retCode").getAsInt());
        assertEquals("gem_large", result.get("productId").getAsString());
        String orderId = result.get("orderId").getAsString();
        // The order id also appears inside originalJson, the text the signature covers.
        assertTrue(result.get("originalJson").getAsString().contains(orderId));
        assertFalse(result.get("signature").getAsString().isEmpty());

        // FinishTransaction is called twice with the same order; only one consume may succeed,
        // counted through the channel's log lines that start with the prefix below.
        channel.FinishTransaction(orderId);
        channel.FinishTransaction(orderId);
        // Idle so the asynchronous consume answers are logged before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        long consumed = ShadowLog.getLogsForTag("AndroidChannel").stream().filter(item -> item.msg.startsWith("消耗商品成功")).count();
        assertEquals(1, consumed);
    }

    @Test
    public void refusedPurchasesGiveTheStoresCode() {
        connect();
        // buyerPays is still false here, so the store answers USER_CANCELED and that code reaches
        // Unity unchanged as retCode.
        channel.Buy("gem_small", "game-order");
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, last(unity("OnPurchaseFinished")).get("retCode").getAsInt());
        BillingClient.buyerPays = true;
        // With paying on, an id the store lacks fails at the lookup with ITEM_UNAVAILABLE before
        // any flow opens.
        channel.Buy("no_such_gem", "game-order");
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, last(unity("OnPurchaseFinished")).get("retCode").getAsInt());
    }

    @Test
    public void withoutAListenerNameTheChannelStaysUnconnected() {
        // An empty listener name makes ConnectToStore send nothing at all.
        channel.Init(activity, "key", "");
        channel.ConnectToStore();
        assertTrue(unity("OnConnectToStoreFinished").isEmpty());
        channel.Init(activity, "key", "Store");
        // Naming the listener without calling ConnectToStore leaves the channel unconnected, so
        // Buy answers retCode 101 instead of a store code.
        channel.Buy("gem_small", "game-order");
        assertEquals(101, last(unity("OnPurchaseFinished")).get("retCode").getAsInt());
    }

    @Test
    public void channelIdIsTheGamesOwn() {
        assertEquals("002000001", ChannelFactory.GetChannelId(activity.getApplication()));
    }
}
