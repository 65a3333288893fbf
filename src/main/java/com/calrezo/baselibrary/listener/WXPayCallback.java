/*
 * Receives the WeChat payment result as one integer error code.
 */
package com.calrezo.baselibrary.listener;

public interface WXPayCallback {

    /**
     *
     * @param errCode 错误代码：参考微信接口说明
     */
    public void onResp(int errCode);
}
