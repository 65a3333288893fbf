package com.calrezo.utils;

import android.content.Context;
import android.os.Environment;

public class SmartHomeSave {

    /**
     * The app's photo directory (the camera shot and the cropped header.jpg), without a trailing
     * separator. It lies under the app's external files, which the FileProvider serves.
     */
    public static String getSmarthomePhotoPath(Context context) {
        // The Pictures directory of the app's external files; Android creates it when missing.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
