package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo's Converter (OkGo is not served here): turns an OkHttp response into T.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
