package com.calrezo.SmartPension.utils;

import android.content.Context;

/**
 * The screen's size in pixels, read from the display metrics on each call.
 */
public class ScreenSizeUtils {
    private static ScreenSizeUtils instance;
    private Context context;

    private ScreenSizeUtils(Context context) {
        // The application context is held, so no activity is kept alive. The first caller's
        // context is the one kept.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeUtils(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        // Read on each call, so it follows rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
