/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), whose push
 * service cannot be reached here. Only the members that the plug-in calls: the token comes from
 * the registrar zzr, which runs the project's BundleContinuation over the push service's reply.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final zzr registrar = new zzr();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Registers again on every call, so each token differs, unlike Firebase, which keeps its token
     * until it is rotated.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return registrar.register().continueWith(new Continuation<Object, InstanceIdResult>() {
            @Override
            public InstanceIdResult then(Task<Object> task) {
                final String token = (String) task.getResult();
                return new InstanceIdResult() {
                    @Override
                    public String getToken() {
                        return token;
                    }
                };
            }
        });
    }
}
