package com.calrezo.widget.web;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Pushes data into a page and calls its functions through evaluateJavascript. Strings are passed
 * as quoted, escaped JS string literals (null becomes "").
 */
public class WebUtil {

    public static void setData(WebView webView, String key, String value) {
        // quote escapes quotes and newlines, so any value stays one string literal; e.g. a"b is
        // sent as "a\"b".
        webView.evaluateJavascript("localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")", null);
    }

    public static void setDataSession(WebView webView, String key, String value) {
        webView.evaluateJavascript("sessionStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")", null);
    }

    /**
     * The null callback drops the result. evaluateJavascript must be called on the UI thread.
     */
    public static void invokeFunction(WebView webView, String function) {
        // function is inserted as written, so it must be an expression naming a function the page
        // defines.
        webView.evaluateJavascript(function + "()", null);
    }

    public static void invokeFunction(WebView webView, String function, String arg) {
        webView.evaluateJavascript(function + "(" + JSONObject.quote(arg) + ")", null);
    }

    /** Gives the page the chosen head photo as a data URL, through its onPhotoSelected(dataUrl). */
    public static void onPhotoSelected(WebView webView, String dataUrl) {
        invokeFunction(webView, "onPhotoSelected", dataUrl);
    }
}
