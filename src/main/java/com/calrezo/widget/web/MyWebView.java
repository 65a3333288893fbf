/*
 * A WebView whose constructor turns on JavaScript and DOM storage and installs one WebViewClient.
 * That client checks each navigation against the host list and forwards page start and finish to
 * the PageLodeListener held at that moment. The setters can be called at any time, because the
 * client reads the filter flag, the host array and the listener on every event.
 * setJsNativeFunctions registers the bridge object, and setOnJCustomsPrompt installs a new
 * MyWebChromeClient each time it is called.
 */
package com.calrezo.widget.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

/**
 * WebView for the app's web pages: JavaScript and DOM storage on, the native bridge, native
 * prompt()/confirm() dialogs, page load events and an optional host white list.
 */
public class MyWebView extends WebView {

    /** The pages reach the bridge as window.android, e.g. android.goToHome(). */
    private static final String JS_BRIDGE_NAME = "android";

    private PageLodeListener pageLodeListener;
    /**
     * Off by default, so every host loads until the filter is turned on.
     */
    private boolean enableWhiteListFilter;
    /**
     * Empty until set. With the filter on and no hosts, every navigation that reaches
     * shouldOverrideUrlLoading is refused, including URLs with no host.
     */
    private String[] whiteListHosts = new String[0];

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true refuses the navigation; with the filter on only white-listed hosts load
                return enableWhiteListFilter && !Arrays.asList(whiteListHosts).contains(Uri.parse(url).getHost());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageLodeListener != null) {
                    pageLodeListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLodeListener != null) {
                    pageLodeListener.onPageFinished(view, url);
                }
            }
        });
    }

    public void setJsNativeFunctions(JsNativeFunctions jsNativeFunctions) {
        // Per WebView's documented behaviour, the object appears in the page's JavaScript only
        // after the page next loads.
        addJavascriptInterface(jsNativeFunctions, JS_BRIDGE_NAME);
    }

    public void setOnJCustomsPrompt(MyWebChromeClient.OnJCustomsPrompt onJCustomsPrompt) {
        setWebChromeClient(new MyWebChromeClient(onJCustomsPrompt));
    }

    public void setPageLodeListener(PageLodeListener pageLodeListener) {
        this.pageLodeListener = pageLodeListener;
    }

    public void setEnableWhiteListFilter(boolean enableWhiteListFilter) {
        this.enableWhiteListFilter = enableWhiteListFilter;
    }

    public void setWhiteListHost(String... hosts) {
        // Matching is exact on the whole host string, so a subdomain has to be listed on its own.
        whiteListHosts = hosts;
    }
}
