/*
 * Declares Init, the one call through which the game starts cloud messaging for an activity.
 */
package com.dalvidor.worldwarfare.cloudmessage;

import android.app.Activity;

public interface ICloudMessage {
	/**
	 * callbackGameobjectName names the Unity object that receives OnGetTokenFinished.
	 */
	void Init(Activity activity, String callbackGameobjectName);
}
