package com.lzy.okgo.convert;

import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's StringConvert (OkGo is not served here): the response body as text.
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return body.string();
    }
}
