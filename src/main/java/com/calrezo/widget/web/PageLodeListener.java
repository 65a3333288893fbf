package com.calrezo.widget.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page load events of a MyWebView, forwarded from its WebViewClient.
 */
public interface PageLodeListener {

    /**
     * Called from MyWebView's WebViewClient on the main thread, after the client's own handling.
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
