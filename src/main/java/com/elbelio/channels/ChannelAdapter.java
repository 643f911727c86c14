/*
 * Base store channel that records the activity, key and Unity listener name on Init, tracks a
 * connection state, and reports connect, inventory and purchase results to Unity as Gson JSON.
 * Subclasses call the protected On...Finished methods when store work completes. Each of those
 * sends to mUnityListenerName, so a successful Init must come first. Here, ConnectToStore and
 * DisconnectToStore only move the state field.
 */
package com.elbelio.channels;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

public abstract class ChannelAdapter implements IChannel {
    protected final String LOG_TAG = "AndroidChannel";

    protected Activity mActivity;
    protected Application mApp;
    protected String mKey;
    protected String mUnityListenerName;

    /**
     * This is set by the first valid Init. Every later Init call is ignored, even if it passes
     * different arguments.
     */
    protected boolean mHasInit = false;

    protected int mConnectState = ConnectState.HAS_NOT_CONNECT;
    protected class ConnectState {
        public static final int HAS_NOT_CONNECT = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECT_FAILED = 2;
        public static final int CONNECTED = 3;
        public static final int DISCONNECTED = 4;
    }

    @Override
    public void Init(Activity activity, String key, String unityListenerName) {
        Log.d("AndroidChannel", "Android Studio: Init!!! unityListenerName=" + unityListenerName);

        // A null activity or an empty or null listener name returns without marking the channel as
        // initialised, so a later call can still succeed.
        if (activity == null || TextUtils.isEmpty(unityListenerName)) {
            Log.d(LOG_TAG, "Some param is null! activity=" + ((activity == null) ? "null" : "not null") + " unityListenerName=" + ((unityListenerName == null) ? "null" : unityListenerName));
            return;
        }

        if (mHasInit) {
            return;
        }
        mHasInit = true;
        mActivity = activity;
        mApp = mActivity.getApplication();
        mKey = key;
        mUnityListenerName = unityListenerName;
    }

    @Override
    public void ConnectToStore() {
        mConnectState = ConnectState.CONNECTING;
    }

    @Override
    public void DisconnectToStore() {
        // Only a connected channel becomes DISCONNECTED. From CONNECTING or CONNECT_FAILED the
        // state stays as it is.
        if (mConnectState == ConnectState.CONNECTED) {
            mConnectState = ConnectState.DISCONNECTED;
        }
    }

    protected void OnConnectToStoreFinished(CommonResult result) {
        // retCode 0 gives CONNECTED and any other code gives CONNECT_FAILED. The state is set
        // before the JSON send, so it changes even if serialization throws.
        mConnectState = result.IsSuccess() ? ConnectState.CONNECTED : ConnectState.CONNECT_FAILED;
        // Exceptions from Gson or the Unity call are printed and swallowed, so the subclass that
        // called this never sees them.
        try {
            System.out.println("Android Studio Connect Result:" + result);
            String json = new Gson().toJson(result);
            System.out.println("Android Studio Connect Result JSON:" + json);
            UnityPlayer.UnitySendMessage(mUnityListenerName, "OnConnectToStoreFinished", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void OnQueryInventoryFinished(QueryInventoryResult result) {
        try {
            String json = new Gson().toJson(result);
            System.out.println("Android Studio Inventory Result:" + json);
            UnityPlayer.UnitySendMessage(mUnityListenerName, "OnQueryInventoryFinished", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void OnPurchaseFinished(Object result) {
        try {
            String json = new Gson().toJson(result);
            UnityPlayer.UnitySendMessage(mUnityListenerName, "OnPurchaseFinished", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
        // By default the result is reported as unhandled. Subclasses override this to consume
        // their own activity results.
        return false;
    }
}
