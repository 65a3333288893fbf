package com.calrezo.utilslibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions: PermissionManager.with(activity).tag(code).permission(...)
 * .callback(cb).checkAsk(). Permissions already granted are answered at once; otherwise the system
 * asks with the tag as request code, and the activity hands its onRequestPermissionsResult to
 * handleResult.
 */
public class PermissionManager {
    /** Requests waiting for the user's answer, by request code. */
    private static final SparseArray<PermissionManager> pending = new SparseArray<>();

    private Activity activity;
    private int tag;
    /**
     * Empty by default: without permission(), a check answers onGranted with an empty list at
     * once.
     */
    private PermissionEnum[] permissions = new PermissionEnum[0];
    private PerimissionsCallback callback;
    private boolean ignoreDenied;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager tag(int tag) {
        this.tag = tag;
        return this;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager callback(PerimissionsCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * onGranted(all) when every permission is granted, else onDenied(the denied ones).
     */
    public void checkAsk() {
        ask(false);
    }

    /**
     * Denied permissions do not stop the caller: onGranted(the granted ones) when at least one is
     * granted; onDenied(all) only when none is.
     */
    public void checkAskIgnoreDenied() {
        ask(true);
    }

    private void ask(boolean ignoreDenied) {
        // Kept on the instance because the answer may come later, through handleResult.
        this.ignoreDenied = ignoreDenied;
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            // Only permissions not yet granted are put to the user.
            if (ContextCompat.checkSelfPermission(activity, permission.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.getPermission());
            }
        }
        if (missing.isEmpty()) {
            // Nothing to ask: the callback runs at once, before checkAsk returns.
            answer(new String[0], new int[0]);
            return;
        }
        // Requests waiting at the same time need different tags; put replaces a waiting request
        // with the same tag.
        pending.put(tag, this);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), tag);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes not asked through this class are ignored.
        PermissionManager manager = pending.get(requestCode);
        if (manager == null) {
            return;
        }
        // Removed before answering, so the static map no longer holds the activity.
        pending.remove(requestCode);
        manager.answer(permissions, grantResults);
    }

    private void answer(String[] asked, int[] results) {
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            // Starts from the current state; a permission that was asked takes the result
            // delivered for it.
            int result = ContextCompat.checkSelfPermission(activity, permission.getPermission());
            // Both bounds are checked; the arrays are empty when the request was interrupted.
            for (int i = 0; i < asked.length && i < results.length; i++) {
                if (asked[i].equals(permission.getPermission())) {
                    result = results[i];
                }
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (callback == null) {
            return;
        }
        // E.g. CAMERA granted, WRITE_EXTERNAL_STORAGE denied: checkAsk gives
        // onDenied([WRITE_EXTERNAL_STORAGE]), checkAskIgnoreDenied gives onGranted([CAMERA]).
        if (denied.isEmpty() || (ignoreDenied && !granted.isEmpty())) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(denied);
        }
    }
}
