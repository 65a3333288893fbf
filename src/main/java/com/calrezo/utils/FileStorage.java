package com.calrezo.utils;

import android.content.Context;

import java.io.File;

/**
 * Files for the camera to write into, inside the app's photo directory (served by the
 * FileProvider).
 */
public class FileStorage {
    private final File iconDir;

    public FileStorage(Context context) {
        // The directory path is read once, when this storage is made.
        iconDir = new File(SmartHomeSave.getSmarthomePhotoPath(context));
    }

    /**
     * A new, not yet existing file for one photo.
     */
    public File createIconFile() {
        // Named by the current time in milliseconds, e.g. 1620635400000.jpg; the file itself is
        // not created here.
        return new File(iconDir, System.currentTimeMillis() + ".jpg");
    }
}
