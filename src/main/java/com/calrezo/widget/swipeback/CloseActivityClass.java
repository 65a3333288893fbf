package com.calrezo.widget.swipeback;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, in the order they were created.
 */
public class CloseActivityClass {
    /**
     * Static, so each added Activity is held until remove is called; remove drops only the first
     * equal entry.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public static void add(Activity activity) {
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }
}
