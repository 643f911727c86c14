/*
 * Checks how Utils describes a Robolectric device that runs CustomActivity: its JSON device info
 * and SIM serial, which show phone identifiers only once READ_PHONE_STATE is granted; its device
 * UUID, derived from ANDROID_ID and kept in device_id.xml; and its storage sizes, read from the
 * data partition. Each test starts with the static Utils.uuid cleared and a known ANDROID_ID in
 * the secure settings, so no UUID carries over from one test into the next.
 */
package com.elbelio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.elbelio.channels.CustomActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String ANDROID_ID = "5e1f0c2a9b3d4e67";
    private Activity activity;
    private final Utils utils = new Utils();

    @Before
    public void startOnADevice() {
        // Utils.uuid is static and outlives a test, so clearing it makes each init work the UUID
        // out again.
        Utils.uuid = null;
        activity = Robolectric.setupActivity(CustomActivity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @Test
    public void deviceInfoHasImeiAndSimSerialOnlyWithPhoneStatePermission() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setSimSerialNumber("8944500102198304826");

        JsonObject info = JsonParser.parseString(utils.GetAndroidDeviceInfo(activity)).getAsJsonObject();
        assertEquals(ANDROID_ID, info.get("AndroidId").getAsString());
        assertEquals(utils.getDeviceSerial(), info.get("SerialNumber").getAsString());
        // Before the permission is granted, the Imei key is absent and the SIM serial comes back
        // empty, although the shadow phone holds both values.
        assertFalse(info.has("Imei"));
        assertEquals("", utils.getSerialNumber(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info = JsonParser.parseString(utils.GetAndroidDeviceInfo(activity)).getAsJsonObject();
        assertEquals("356938035643809", info.get("Imei").getAsString());
        assertEquals("8944500102198304826", utils.getSerialNumber(activity));
    }

    @Test
    public void uuidComesFromAndroidIdAndIsKeptInDeviceIdXml() {
        utils.init(activity);
        String uuid = utils.getDeviceUuid();
        // nameUUIDFromBytes gives the version 3 (MD5) UUID of the id's bytes, so the same
        // ANDROID_ID always yields the same UUID.
        assertEquals(UUID.nameUUIDFromBytes(ANDROID_ID.getBytes()).toString(), uuid);
        assertEquals(uuid, activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null));

        // With the cache cleared and a different ANDROID_ID in place, init must still return the
        // UUID already stored in device_id.xml.
        Utils.uuid = null;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        utils.init(activity);
        assertEquals(uuid, utils.getDeviceUuid());
    }

    @Test
    public void emulatorsAndroidIdIsNotUsedForTheUuid() {
        String emulatorId = "9774d56d682e549c";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, emulatorId);
        utils.init(activity);
        assertNotEquals(UUID.nameUUIDFromBytes(emulatorId.getBytes()).toString(), utils.getDeviceUuid());
    }

    @Test
    public void storageSizesComeFromTheDataPartition() {
        // The arguments are block count 1000, free blocks 600 and available blocks 250, with
        // ShadowStatFs's 4096-byte blocks. The total is 4096 × 1000 = 4,096,000 bytes and the
        // available size is 4096 × 250 = 1,024,000 bytes, so the free count of 600 is never
        // expected.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 250);
        assertEquals(Formatter.formatFileSize(activity, 4096L * 1000), utils.getInternalMemorySize(activity));
        assertEquals(Formatter.formatFileSize(activity, 4096L * 250), utils.getAvailableInternalMemorySize(activity));
    }
}
