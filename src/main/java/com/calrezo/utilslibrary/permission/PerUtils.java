package com.calrezo.utilslibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PerUtils {

    /**
     * Opens the system's details page of the app, where the user can grant permissions.
     */
    public static void openApplicationSettings(Context context, String packageName) {
        // The "package:" URI selects whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // A context that is not an Activity may only start an activity in a new task; without this
        // flag startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
