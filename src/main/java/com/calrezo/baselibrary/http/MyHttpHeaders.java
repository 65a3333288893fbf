/*
 * OkGo HttpHeaders subclass whose map constructor copies each entry of a supplied map into the
 * inherited headersMap.
 */
package com.calrezo.baselibrary.http;

import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

public class MyHttpHeaders extends HttpHeaders {


    /**
     * 自定义的请求头生成器
     */
    public MyHttpHeaders() {
    }


    public MyHttpHeaders(String key, String value) {
        super(key, value);
    }


    public MyHttpHeaders(Map<String, String> headersMap) {
        this.headersMap.putAll(headersMap);
    }

}
