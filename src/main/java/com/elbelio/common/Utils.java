/*
 * Reads device identifiers and storage and RAM figures through Android system services. init
 * builds one device UUID per process, held in a static volatile field shared by every Utils and
 * saved to private SharedPreferences so later launches reload the same value; getDeviceUuid throws
 * if init has not run. GetAndroidDeviceInfo runs init, gathers the MAC, ANDROID_ID, telephony
 * device id, build serial and RAM figures into an AndroidDeviceInfo, and returns it as JSON. Phone
 * identifiers are read only where the API level and READ_PHONE_STATE allow; otherwise null or an
 * empty string comes back.
 */
package com.elbelio.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Utils {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * volatile makes a UUID written inside init's lock visible to threads that read it outside the
     * lock in the first check.
     */
    protected static volatile UUID uuid;

    public String getMacAddress(Activity activity) {
        String mac = "";
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.getConnectionInfo();
        }
        // With no Wi-Fi service, or with Wi-Fi off, the result is the empty string, not the
        // fallback address at the end.
        if (wifi == null || wifi.isWifiEnabled() == false) {
            return mac;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used; if none exists, the loop ends and the
                // fallback below is returned, as it also is when any exception is swallowed.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macArray = nif.getHardwareAddress();
                    if (macArray == null) {
                        return mac;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : macArray) {
                        // %02X prints a Byte unsigned, so (byte)0xAB gives "AB:" rather than a
                        // negative number. For example, bytes {0x0A, 0x1B} build "0A:1B:", and
                        // removing the trailing colon below gives "0A:1B".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }

        } catch (Exception ignored) {
        }
        // 未取到wlan0的MAC时返回默认地址
        return "02:00:00:00:00:00";
    }
    public String getAndroidId(Activity activity)
    {
        // Returns the system ANDROID_ID as given, which may be null.
        return  android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public  String getDeviceId(Activity activity) {
        String deviceId = null;
        // From API 23 the telephony id is read only if READ_PHONE_STATE has been granted at
        // runtime, otherwise null is returned; below API 23 it is read directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 6.0以上版本
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = phoneMgr.getDeviceId();
            }
        } else {
            TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = phoneMgr.getDeviceId();
        }
        // A null result here is what makes init fall back to a random UUID.
        return deviceId;
    }

    public  String getSerialNumber(Activity activity) {
        String simSerialNumber = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 6.0以上版本
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                simSerialNumber = phoneMgr.getSimSerialNumber();
            }
        } else {
            TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            simSerialNumber = phoneMgr.getSimSerialNumber();
        }
        // Unlike getDeviceId, a missing or denied value comes back as "" rather than null.
        return simSerialNumber == null? "": simSerialNumber;
    }

    public void init(Activity activity) {
        // This is double-checked locking. The unlocked check skips the lock once a UUID exists,
        // and the second check inside the lock stops two threads that both saw null from each
        // making a different UUID.
        if (uuid == null) {
            synchronized (Utils.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = activity.getSharedPreferences(
                            PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    // A saved id wins over every other source, so the value stays fixed across
                    // launches even when it first came from randomUUID.
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                        try {
                            // When ANDROID_ID is missing or equals this fixed value, it is not
                            // used, and the device id or a random UUID is used instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID
                                // always maps to the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = getDeviceId(activity);
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this wrap is
                            // not expected to fire.
                            throw new RuntimeException(e);
                        }
                        // commit writes synchronously, while the lock is still held.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public String getDeviceUuid() {
        // uuid is null until init has run in this process, so calling this first throws
        // NullPointerException.
        return uuid.toString();
    }




    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getInternalMemorySize(Activity activity) {
        //获取内部存储根目录
        String rootDir = Environment.getDataDirectory().getPath();
        Log.d("ContentValues", "root path is " + rootDir);
        StatFs statFs = new StatFs(rootDir);
        // Each int getter is widened to long before the multiply, so 4096-byte blocks × 16,000,000
        // blocks = 65,536,000,000 bytes does not overflow.
        long blockSizeLong = statFs.getBlockSize();
        long blockCountLong = statFs.getBlockCount();
        return android.text.format.Formatter.formatFileSize(activity, blockSizeLong * blockCountLong);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getAvailableInternalMemorySize(Activity activity) {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Available blocks are those usable by applications, so this can be less than the
        // partition's free blocks.
        long availableBlocks = stat.getAvailableBlocksLong();
        return android.text.format.Formatter.formatFileSize(activity, blockSize * availableBlocks);
    }

    private String getMemoryInfo(Activity activity) {
        String rootDir = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(rootDir);
        long blockSizeLong = statFs.getBlockSize();
        long blockCountLong = statFs.getBlockCount();
        long availableBlocksLong = statFs.getAvailableBlocks(); // blocks not used

        // Builds two lines, total then available, from one StatFs snapshot of the data directory.
        return "总空间: " + android.text.format.Formatter.formatFileSize(activity, (blockCountLong * blockSizeLong))
                + "\n可用空间: " + android.text.format.Formatter.formatFileSize(activity, (availableBlocksLong * blockSizeLong));
    }

    private long getMemFree(Activity activity){
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is the system's available RAM in bytes, not storage.
        return mi.availMem;
    }
    private long getMemTotal(Activity activity){
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is total RAM in bytes. Each helper makes its own query, so free and total come
        // from separate snapshots.
        return mi.totalMem;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public String getDeviceSerial() {
        String serial = "";
        try {
            // API 28 and up use Build.getSerial, which needs READ_PHONE_STATE; without it the
            // SecurityException lands in the catch and "" is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serial = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // get is static, so the receiver c passed to invoke is ignored; the call reads the
                // ro.serialno system property.
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "读取设备序列号异常：" + e.toString());
        }
        return serial;
    }
    public String GetAndroidDeviceInfo(Activity activity){
        // Makes sure the persistent UUID exists, even though AndroidDeviceInfo has no field for
        // it.
        init(activity);
        AndroidDeviceInfo androidDevice = new AndroidDeviceInfo();
        // Imei may be null, and Gson's default settings leave null fields out of the JSON.
        androidDevice.Imei=getDeviceId(activity);
        androidDevice.AndroidId= getAndroidId(activity);
        androidDevice.Mac=getMacAddress(activity);
        // This is the build serial from getDeviceSerial, not the SIM serial from getSerialNumber.
        androidDevice.SerialNumber= getDeviceSerial();//需要权限
        androidDevice.MemFree=getMemFree(activity);
        androidDevice.MemTotal= getMemTotal(activity);
        // A fresh Gson is made per call, and the keys are the field names, such as "Imei" and
        // "MemFree".
        return new Gson().toJson(androidDevice);
    }
}
