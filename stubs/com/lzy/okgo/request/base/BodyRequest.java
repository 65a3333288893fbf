package com.lzy.okgo.request.base;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's body-carrying requests (OkGo is not served here): a JSON or byte body.
 * POST and PUT without a body send an empty one, as OkHttp needs a body for them.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private RequestBody requestBody;

    public BodyRequest(String url, String method) {
        super(url, method);
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
        return (R) this;
    }

    public R upJson(JSONObject jsonObject) {
        return upJson(jsonObject.toString());
    }

    public R upJson(JSONArray jsonArray) {
        return upJson(jsonArray.toString());
    }

    @SuppressWarnings("unchecked")
    public R upBytes(byte[] bytes) {
        requestBody = RequestBody.create(MEDIA_TYPE_STREAM, bytes);
        return (R) this;
    }

    /**
     * Multipart applies only to form fields, which no caller sends: a JSON or byte body is sent
     * as it is.
     */
    @SuppressWarnings("unchecked")
    public R isMultipart(boolean isMultipart) {
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (requestBody == null && !"DELETE".equals(method)) {
            return RequestBody.create(null, new byte[0]);
        }
        return requestBody;
    }
}
