/*
 * Lazily creates one shared cloud-message instance, chosen by the application's package name, and
 * returns it on later calls.
 */
package com.dalvidor.worldwarfare.cloudmessagemanager;

import android.app.Application;
import android.util.Log;

import com.dalvidor.supremewar.googlecloudmessage.GoogleCloudMessage;
import com.dalvidor.worldwarfare.cloudmessage.ICloudMessage;

public class CloudMessageManager {
	private static ICloudMessage mCloudMessageInstance;
	
	public static ICloudMessage getCloudMessage(Application app) {
		Log.d("GCM", "CloudMessageManager.getCloudMessage");
		if (mCloudMessageInstance == null) {
			String pkgName = app.getPackageName();
			// The last package segment must be exactly "gp". For example, "a.b.gp" yields a
			// GoogleCloudMessage, while any other name leaves the field null, so null is returned
			// and the check runs again on the next call.
			if (pkgName.substring(pkgName.lastIndexOf('.') + 1).equals("gp")) {
				mCloudMessageInstance = new GoogleCloudMessage();
			}
		}
		return mCloudMessageInstance;
	}
}
