/*
 * Wraps a WebView prompt result so that it is answered at most once: the first cancel or confirm
 * reaches the wrapped result, and every later call of either is ignored.
 */
package com.calrezo.SmartPension.bean;

import android.webkit.JsPromptResult;

public class JsPromptResultPacking {
    private JsPromptResult result;
    private boolean responded;

    public JsPromptResultPacking(JsPromptResult jsr) {
        result = jsr;
        responded = false;
    }

    public void cancel() {
        if (!responded) {
            result.cancel();
            responded = true;
        }
    }

    public void confirm(String retStr) {
        if (!responded) {
            result.confirm(retStr);
            responded = true;
        }
    }

}
