/*
 * Runs the whole plug-in once, in order: prepares the device, starts CustomActivity, drives the
 * store channel through connect, query, buy and finish, starts cloud messaging, prints device data
 * from Utils, sends analytics through both collectors and then ends the activity. Each store step
 * is followed by idle so its asynchronous answers are printed before the next step. Nothing is
 * asserted; the printed output is the result.
 */
package com.elbelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dalvidor.worldwarfare.cloudmessagemanager.CloudMessageManager;
import com.elbelio.channels.ChannelFactory;
import com.elbelio.channels.CustomActivity;
import com.elbelio.channels.IChannel;
import com.elbelio.collector.FaceBookCollector;
import com.elbelio.collector.FirebaseCollector;
import com.elbelio.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does the host's part, as Unity's player would, by starting CustomActivity, then calls
 * the plug-in as the game's scripts do. Every log line, and so every message that reaches Unity and
 * the stand-ins, goes to standard output. Left out of the plain test run; the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() {
        // the device: its disk is this machine's, its ANDROID_ID one that a phone would have
        ShadowLog.stream = System.out;
        File disk = new File("/");
        // Counts are in 4096-byte blocks, cast to int, so the memory sizes printed later follow
        // this machine's disk.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        ActivityController<CustomActivity> controller = Robolectric.buildActivity(CustomActivity.class).setup();
        CustomActivity activity = controller.get();
        Application app = activity.getApplication();
        // Written before any Utils call reads it, so the device info printed below shows this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        System.out.println("CustomActivity started in " + app.getPackageName());

        IChannel channel = ChannelFactory.GetChannel(app);
        // The store's answers go as messages to the object StoreListener, which appear in the
        // output as log lines tagged Unity.
        channel.Init(activity, "", "StoreListener");
        channel.ConnectToStore();
        idle();
        // Type 1 is in-app, as the tests read skuType 1 as the gem product; the ids are one
        // comma-separated string.
        channel.QueryInventory(1, "gem_small,gem_large");
        idle();
        // order-1 is the game's own order name, and FinishTransaction is then called with that
        // same string rather than with an order id from the store.
        channel.Buy("gem_small", "order-1");
        idle();
        channel.FinishTransaction("order-1");
        System.out.println("GetChannelId: " + ChannelFactory.GetChannelId(app));

        // Cloud messaging starts after the store steps; idle lets the token callback run so its
        // message is printed.
        CloudMessageManager.getCloudMessage(app).Init(activity, "PushListener");
        idle();

        Utils utils = new Utils();
        System.out.println("GetAndroidDeviceInfo: " + utils.GetAndroidDeviceInfo(activity));
        System.out.println("getDeviceUuid: " + utils.getDeviceUuid());
        System.out.println("getSerialNumber: '" + utils.getSerialNumber(activity) + "' getDeviceSerial: " + utils.getDeviceSerial());
        System.out.println("getInternalMemorySize: " + utils.getInternalMemorySize(activity)
                + " getAvailableInternalMemorySize: " + utils.getAvailableInternalMemorySize(activity));

        FaceBookCollector facebook = new FaceBookCollector();
        facebook.init(activity);
        facebook.setUserId("player-42");
        facebook.singleFaceBookEvent(activity, "tutorial_done");
        Map<String, String> params = new HashMap<>();
        // Values are written as type#value; CollectorsTest shows Facebook logging no event at all
        // when a value lacks this form.
        params.put("item", "string#gem_small");
        params.put("count", "int#3");
        // The amount 0.99 goes with the event; the next call sends the same parameters without
        // one.
        facebook.multipFaceBookEvent(activity, "buy_gems", 0.99f, params);
        facebook.multipFaceBookEvent(activity, "open_shop", params);

        FirebaseCollector firebase = new FirebaseCollector();
        firebase.init(activity);
        firebase.setUserId("player-42");
        firebase.setFireBaseEvent("tutorial_done");
        firebase.D_setFireBaseEvent("buy_gems", params);
        firebase.setFireBaseUserProperty("faction", "north");
        firebase.earnVirtualCurrency("gold", "100");
        firebase.spendVirtualCurrency("sword", "gold", "40");
        firebase.levelUp("knight", "5");
        firebase.selectContent("shop", "gem_small");
        // Records a test crash as a non-fatal report, as CollectorsTest shows, so the run goes on
        // to the teardown.
        firebase.ceshiCrash();

        // Takes the activity through its end so the channel's cleanup also shows in the output.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the store and token callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
