package com.calrezo.baselibrary;

import android.app.Activity;

import com.calrezo.baselibrary.listener.WXPayCallback;

import java.lang.ref.WeakReference;

/**
 * Base of the WeChat pay entry activity: holds the WeChat appId and the result callback that the
 * paying screen hands over before it sends the pay request.
 */
public class WXPayActivity extends Activity {
    /**
     * Static and shared by every instance; the last value set wins.
     */
    protected static String appId;
    /**
     * Weak, so a finished paying screen is not kept alive. The callback can be gone when the
     * result arrives.
     */
    protected static WeakReference<WXPayCallback> wxPayCallback;

    public static void setAppId(String appId) {
        WXPayActivity.appId = appId;
    }

    public static void setWxPayCallback(WXPayCallback callback) {
        wxPayCallback = new WeakReference<>(callback);
    }
}
