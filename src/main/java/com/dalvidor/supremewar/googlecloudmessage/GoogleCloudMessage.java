/*
 * Fetches the Firebase Instance ID token asynchronously when Init runs and forwards it through the
 * inherited OnGetTokenFinished; a failed fetch is only logged as a warning.
 */
package com.dalvidor.supremewar.googlecloudmessage;

import android.app.Activity;
import android.util.Log;

import com.dalvidor.worldwarfare.cloudmessage.CloudMessageAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Asks Firebase Instance ID for this app's token and hands it to the Unity object named in Init.
 */
public class GoogleCloudMessage extends CloudMessageAdapter {
	@Override
	public void Init(Activity activity, String callbackGameobjectName) {
		super.Init(activity, callbackGameobjectName);
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				// On failure the callback returns without calling OnGetTokenFinished, so Unity
				// gets no message at all, not an empty token.
				if (!task.isSuccessful()) {
					Log.w("GCM", "getInstanceId failed", task.getException());
					return;
				}
				OnGetTokenFinished(task.getResult().getToken());
			}
		});
	}
}
