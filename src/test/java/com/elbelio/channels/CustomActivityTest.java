/*
 * Starts CustomActivity and checks three things: that setup installs a default uncaught-exception
 * handler declared inside CustomActivity, that onActivityResult logs its request and result codes,
 * and that destroying the activity cleans up the store channel.
 */
package com.elbelio.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    @Test
    public void startsWithItsCrashHandlerAndHandsResultsAndDestroyToTheChannel() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<CustomActivity> controller = Robolectric.buildActivity(CustomActivity.class).setup();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is put back at once so the installed one does not outlive this
        // test.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(CustomActivity.class, installed.getClass().getEnclosingClass());

        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        List<String> logs = ShadowLog.getLogsForTag(CustomActivity.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
        // -1 is Activity.RESULT_OK, logged after request code 7.
        assertTrue(logs.contains("Android Studio CustomActivity:7, -1"));
        assertTrue(logs.contains("Android Studio CustomActivity:Over"));
        assertTrue(logs.contains("Clean Google Pay Channel."));
    }
}
