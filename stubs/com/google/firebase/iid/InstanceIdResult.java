/*
 * Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult): only the
 * member that the plug-in calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
