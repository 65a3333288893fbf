package com.calrezo.datacome.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes, on one line (the login sends the password so).
 */
public class Base64 {

    public static String encode(String text) {
        // NO_WRAP leaves out the line breaks the default flag would insert.
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
