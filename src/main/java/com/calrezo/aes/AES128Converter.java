/*
 * Exposes native AES-128 encrypt and decrypt routines over byte buffers, loaded from the
 * AES128Converter library in the static initializer.
 */
package com.calrezo.aes;

import android.util.Log;

public class AES128Converter {
    public static native int DecryptBuf(byte[] srcData, int len, byte[] keybuf, byte[] ivContentBuf);

    public static native int EncryptBuf(byte[] srcData, int len, byte[] keybuf, byte[] ivContentBuf);

    static {
        try {
            System.loadLibrary("AES128Converter");
        } catch (Exception e) {
            Log.d("AES128Converter", "static initializer: " + e.getMessage());
        }
    }
}
