package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Stand-in for OkGo's HttpHeaders (OkGo is not served here): request headers by name, in the
 * order they were put.
 */
public class HttpHeaders {

    protected LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        // Stores nulls, which OkGo's own put ignores.
        headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    public Set<String> getNames() {
        return headersMap.keySet();
    }
}
