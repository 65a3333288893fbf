/*
 * OkGo callback that turns an HTTP response into T by handing it to a new JsonConvert on each
 * convertResponse call.
 */
package com.calrezo.baselibrary.http;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback() {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // With no Type given, the type comes from the runtime class's generic superclass and is
        // kept in the field. For example, an anonymous new JsonCallback<Code<String>>() {}
        // resolves to Code<String>. A raw subclass is not a ParameterizedType, so the cast throws
        // ClassCastException.
        if (type == null) {
            if (clazz == null) {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return new JsonConvert<T>(clazz).convertResponse(response);
            }
        }

        return new JsonConvert<T>(type).convertResponse(response);
    }
}
