/*
 * Stand-in for Firebase Instance ID's registrar (com.google.firebase.iid.zzr). It asks a stand-in
 * push service, on this machine, for a registration reply (a Bundle) and continues that Task with
 * the project's BundleContinuation, which reads the token out of the reply through access$2800.
 */
package com.google.firebase.iid;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

final class zzr {
    /** This app instance's id, which the push service's tokens start with. */
    private final String instanceId = UUID.randomUUID().toString();

    Task<Object> register() {
        return Tasks.forResult(pushServiceReply()).continueWith(new BundleContinuation(this));
    }

    /** The push service's stand-in: it registers this instance and replies with a fresh token. */
    private Bundle pushServiceReply() {
        Bundle reply = new Bundle();
        reply.putString("registration_id", instanceId + ":" + UUID.randomUUID());
        return reply;
    }

    private String tokenOf(Bundle reply) throws IOException {
        String error = reply.getString("error");
        if (error != null) {
            throw new IOException(error);
        }
        return reply.getString("registration_id");
    }

    static String access$2800(zzr registrar, Bundle reply) throws IOException {
        return registrar.tokenOf(reply);
    }
}
