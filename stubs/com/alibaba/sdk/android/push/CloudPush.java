package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Aliyun push SDK (not served here): registers this install with the push
 * service. The device id is made once (a random UUID without dashes) and kept in the
 * SharedPreferences "cloud_push", so it stays the same across starts.
 */
public class CloudPush {

    private static final String PREFS = "cloud_push";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String deviceId;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    /** This install's device id, or null before init. */
    public static String getDeviceId() {
        return deviceId;
    }
}
