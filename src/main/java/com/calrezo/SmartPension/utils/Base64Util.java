/*
 * Reads a whole file into memory and returns its bytes as single-line Base64, or logs the failure
 * and answers an empty string.
 */
package com.calrezo.SmartPension.utils;

import android.util.Base64;

import com.calrezo.baselibrary.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {

    /**
     * The file's bytes as Base64 on one line, without a data-URI prefix; "" if it cannot be read.
     */
    public static String imageToBase64(File file) {
        // The stream is closed when the method returns, whether the read finishes or fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Each pass copies only the n bytes just read, so a short last read adds no stale
            // buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            BaseApplication.getMyApplication().getLogger().e(e);
            return "";
        }
    }
}
