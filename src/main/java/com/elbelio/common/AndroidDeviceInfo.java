/*
 * Plain data holder that Utils fills and Gson serializes, using these field names as JSON keys.
 */
package com.elbelio.common;

public class AndroidDeviceInfo {
    public String Mac;
    public String AndroidId;
    public String Imei;
    public String SerialNumber;
    public long MemTotal;
    public long MemFree;
}
