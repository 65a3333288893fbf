package com.calrezo.widget.web;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's prompt() and confirm() to an OnJCustomsPrompt, which shows native dialogs and
 * answers the JsPromptResult / JsResult itself.
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * Never null-checked, so a null handler makes every prompt() or confirm() throw.
     */
    private final OnJCustomsPrompt onJCustomsPrompt;

    public MyWebChromeClient(OnJCustomsPrompt onJCustomsPrompt) {
        this.onJCustomsPrompt = onJCustomsPrompt;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The handler must call confirm or cancel on result; until it does, the page's prompt()
        // stays blocked.
        onJCustomsPrompt.showCustomDialog(view, url, message, defaultValue, result);
        // true: the handler answers the result, so the WebView shows no dialog of its own
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Same contract for confirm(). alert() is not overridden and keeps the WebView's default
        // handling.
        onJCustomsPrompt.showCustomYN(view, url, message, result);
        return true;
    }

    public interface OnJCustomsPrompt {

        void showCustomDialog(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        void showCustomYN(WebView view, String url, String message, JsResult result);
    }
}
