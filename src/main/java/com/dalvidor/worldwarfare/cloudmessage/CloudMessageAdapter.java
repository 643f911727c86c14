/*
 * Base for cloud-message implementations. Init stores the activity and the Unity object name, and
 * OnGetTokenFinished later logs a token and forwards it to that object.
 */
package com.dalvidor.worldwarfare.cloudmessage;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public abstract class CloudMessageAdapter implements ICloudMessage {
	protected Activity activity;
	protected String callbackGameobjectName;
	
	@Override
	public void Init(Activity activity, String callbackGameobjectName) {
		this.activity = activity;
		this.callbackGameobjectName = callbackGameobjectName;
	}
	
	protected void OnGetTokenFinished(String token) {
		Log.d("GCM", "OnGetTokenFinished " + token);
		// This relies on Init having set callbackGameobjectName first.
		UnityPlayer.UnitySendMessage(callbackGameobjectName, "OnGetTokenFinished", token);
	}
}
