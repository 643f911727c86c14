/*
 * Checks that the manager hands out one cloud messaging object per application and that Init
 * delivers exactly one push token to the Unity object named in Init, observed through log lines
 * tagged Unity.
 */
package com.dalvidor.worldwarfare.cloudmessagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvidor.worldwarfare.cloudmessage.ICloudMessage;
import com.elbelio.channels.CustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CloudMessageManagerTest {
    @Test
    public void pushTokenReachesTheNamedUnityObject() {
        Activity activity = Robolectric.setupActivity(CustomActivity.class);
        ICloudMessage cloudMessage = CloudMessageManager.getCloudMessage(activity.getApplication());
        cloudMessage.Init(activity, "Push");
        // Runs queued main-looper work so the asynchronous token callback has fired before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cloudMessage, CloudMessageManager.getCloudMessage(activity.getApplication()));

        String prefix = "Push.OnGetTokenFinished: ";
        List<String> tokens = ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
        assertEquals(1, tokens.size());
        // The message must run more than ten characters past the prefix, so an empty or trivial
        // token fails.
        assertTrue(tokens.get(0).length() > prefix.length() + 10);
    }
}
