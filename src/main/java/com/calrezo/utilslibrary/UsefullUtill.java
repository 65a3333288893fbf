/*
 * Stateless helpers, apart from the click debounce, which keeps its state in two static fields and
 * so spans every screen in the process. Every preference read and write goes through prefs(), so
 * the refresh flags and each Wi-Fi password live in one private file. The setters use apply(),
 * which updates the in-memory values at once and writes to disk in the background.
 */
package com.calrezo.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.gson.Gson;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Number parsing, Gson helpers, the click debounce, flags and Wi-Fi passwords kept in
 * SharedPreferences, photo compression and dp conversion.
 */
public class UsefullUtill {
    private static final String PREFS = "usefull_util";
    private static final String KEY_HOME_REFRESH = "home_refresh";
    private static final String KEY_ALARM_REFRESH = "alarm_refresh";
    /**
     * Prefix only; the SSID is appended, giving one key per network.
     */
    private static final String KEY_WIFI_PASSWORD = "wifi_password_";

    /**
     * Last accepted click, shared by all callers; a rejected click leaves both fields untouched.
     */
    private static int lastClickViewId;
    private static long lastClickTime;

    public static int stringToInt(String str) {
        return stringToInt(str, 0);
    }

    public static int stringToInt(String str, int defaultValue) {
        // trim() lets " 42 " parse as 42; null, "4.2" or a value beyond int range throw inside the
        // try and yield defaultValue.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double stringToDouble(String str) {
        // Also accepts forms such as "1e3" (1000.0); null or non-numeric text yields 0.
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getJSONStr(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * @return the parsed object, null when str is not JSON of that model
     */
    public static <T> T getModelFromJSONStr(String str, Class<T> clazz) {
        try {
            // Catching Exception also covers Gson's syntax errors for malformed text.
            return new Gson().fromJson(str, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true to accept the click; false for a repeat click on the same view within ms
     */
    public static synchronized boolean judgeClick(int viewId, long ms) {
        // Uses elapsedRealtime, so changes to the wall clock do not affect the debounce.
        long now = SystemClock.elapsedRealtime();
        // Example with ms 500: view A is accepted at 1000, rejected at 1300, and accepted at 1600,
        // because the rejected click did not move lastClickTime; a click on another view is always
        // accepted and restarts the timing.
        if (viewId == lastClickViewId && now - lastClickTime < ms) {
            return false;
        }
        lastClickViewId = viewId;
        lastClickTime = now;
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHomeRefresh(Context context, boolean refresh) {
        prefs(context).edit().putBoolean(KEY_HOME_REFRESH, refresh).apply();
    }

    public static boolean shouldHomeRefresh(Context context) {
        // Reads false until the flag has been set once.
        return prefs(context).getBoolean(KEY_HOME_REFRESH, false);
    }

    public static void setAlarmRefresh(Context context, boolean refresh) {
        prefs(context).edit().putBoolean(KEY_ALARM_REFRESH, refresh).apply();
    }

    public static boolean shouldAlarmRefresh(Context context) {
        return prefs(context).getBoolean(KEY_ALARM_REFRESH, false);
    }

    public static void saveWiFiPassword(Context context, String ssid, String password) {
        prefs(context).edit().putString(KEY_WIFI_PASSWORD + ssid, password).apply();
    }

    /**
     * @return the password saved for ssid, "" when none is saved
     */
    public static String getWiFiPassword(Context context, String ssid) {
        return prefs(context).getString(KEY_WIFI_PASSWORD + ssid, "");
    }

    public static void photoCompress(Context context, File file, OnCompressListener listener) {
        // The result arrives through listener, not a return value.
        Luban.compress(context, file, listener);
    }
}
