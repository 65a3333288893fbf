package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's request base (OkGo is not served here): url, method, headers and tag of one
 * HTTP call, sent with the OkHttpClient OkGo holds.
 *
 * execute runs onStart on the main thread, enqueues the call, converts the response on OkHttp's
 * thread with the callback's convertResponse, and delivers onSuccess (2xx and converted) or onError
 * (no response, a status outside 2xx, or a failed conversion), then onFinish, on the main thread.
 * For a status outside 2xx the body is read in advance, so onError may read getRawResponse() again.
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected String method;
    protected Object tag;
    protected HttpHeaders headers = new HttpHeaders();

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    /**
     * The body to send, or null for none.
     */
    protected RequestBody generateRequestBody() {
        return null;
    }

    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        if (Looper.myLooper() == delivery.getLooper()) {
            callback.onStart(this);
        } else {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(Request.this);
                }
            });
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url)
                .tag(tag)
                .method(method, generateRequestBody());
        for (String name : headers.getNames()) {
            builder.header(name, headers.get(name));
        }

        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                // Every status outside 2xx goes to onError here. OkGo itself sends only 404 and
                // 5xx there and hands other statuses to convertResponse.
                if (!rawResponse.isSuccessful()) {
                    Response<T> error;
                    try {
                        error = Response.error(buffered(rawResponse), new IllegalStateException(
                                "HTTP " + rawResponse.code() + " " + rawResponse.message()));
                    } catch (IOException e) {
                        error = Response.error(rawResponse, e);
                    }
                    deliver(callback, error, false);
                    return;
                }
                try {
                    T body = callback.convertResponse(rawResponse);
                    deliver(callback, Response.success(body, rawResponse), true);
                } catch (Throwable throwable) {
                    deliver(callback, Response.<T>error(rawResponse, throwable), false);
                }
            }
        });
    }

    /**
     * A copy of the response whose body has been read into memory.
     */
    private static okhttp3.Response buffered(okhttp3.Response rawResponse) throws IOException {
        ResponseBody body = rawResponse.body();
        if (body == null) {
            return rawResponse;
        }
        ResponseBody copy = ResponseBody.create(body.contentType(), body.bytes());
        return rawResponse.newBuilder().body(copy).build();
    }

    private void deliver(final Callback<T> callback, final Response<T> response,
                         final boolean success) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
