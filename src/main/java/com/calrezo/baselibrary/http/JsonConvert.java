/*
 * Converts an OkHttp response body into T with Gson, choosing a parsing route from the target
 * type. convertResponse resolves the type from the constructor's Type, the constructor's Class or
 * the generic superclass, then dispatches to one of three parsers. Each parser returns null when
 * the body is missing. Only Code-wrapped responses have their status checked: a code other than 0
 * or 200 becomes an IllegalStateException carrying the server message.
 */
package com.calrezo.baselibrary.http;

import com.google.gson.stream.JsonReader;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.mode.Code;
import com.calrezo.mode.Remoteble.SimpleResponse;
import com.calrezo.utils.Convert;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    /**
     * Each constructor sets only one of these fields; type also caches a type resolved by
     * reflection in convertResponse.
     */
    private Type type;
    private Class<T> clazz;

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // An explicit Type wins, then an explicit Class. With neither set, the runtime class's
        // generic superclass is used, and if that is not a ParameterizedType the cast throws
        // ClassCastException.
        if (type == null) {
            if (clazz == null) {
                // 如果没有通过构造函数传进来，就自动的根据泛型的类型解析
                Type genType = getClass().getGenericSuperclass();
                // Storing the resolved type in the field lets later calls on this instance skip
                // the reflection.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return parseClass(response, clazz);
            }
        }
        // Example routes: Code<String> is a ParameterizedType, String.class is a Class, and a
        // generic array type such as List<String>[] falls through to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }


    /**
     * 解析 Class
     *
     * @param response 源 Response
     * @param rawType  待解析的类型 class
     */
    private T parseClass(okhttp3.Response response, Class<?> rawType) throws Exception {
        // A null target or a missing body yields null rather than an exception, so callers of
        // convertResponse must allow a null T.
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray targets read the whole body as text through
        // body.string(). Every other class is streamed from the JsonReader by Convert.fromJson,
        // and the response is closed afterwards.
        if (rawType == String.class) {
            //noinspection unchecked
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            //noinspection unchecked
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            //noinspection unchecked
            return (T) new JSONArray(body.string());
        } else {
            T t = Convert.fromJson(jsonReader, rawType);
            response.close();
            return t;
        }
    }

    /**
     * 解析 ParameterizedType
     * 对得到的code做返回的状态码判断和错误提示
     *
     * @param response 源 Response
     * @param type     待解析的类型 ParameterizedType
     * @throws IllegalStateException 当错误码不为0或200时抛出异常
     */
    private T parseParameterizedType(okhttp3.Response response, ParameterizedType type) throws Exception {
        // As in parseClass, a null type or a missing body yields null.
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                        //泛型的实际类型
        // Only the first type argument is read, so Code<X> is handled according to X alone.
        Type typeArgument = type.getActualTypeArguments()[0];  //泛型的参数
        // Types whose raw class is not Code, for example List<String>, are parsed as they are,
        // with no status check.
        if (rawType != Code.class) {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            // Code<Void> is parsed as SimpleResponse and converted through toLzyResponse, and its
            // status code is not examined here.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toLzyResponse();
            } else {
                Code codeResponse = Convert.fromJson(jsonReader, type);
                response.close();

                // Example: code 0 or 200 returns the parsed object. Code 434640 throws
                // IllegalStateException with just the server's msg. Code 500 reaches the final
                // branch, which logs and then throws with both the code and msg in the text.
                int code = codeResponse.code;
                if (code == 0 || code == HmHttpConstant.SUCCESS) {
                    return (T) codeResponse;
                } else if (code == HmHttpConstant.ERROR_434626) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434627) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434628) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434629) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434630) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434631) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434632) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434633) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434634) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434635) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434636) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434637) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434638) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434639) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434640) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434641) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434642) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434643) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434644) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434645) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434646) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434647) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434648) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434649) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434650) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434651) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434652) {
                    throw new IllegalStateException(codeResponse.msg);
                }else if (code == HmHttpConstant.ERROR_434653) {
                    throw new IllegalStateException(codeResponse.msg);
                } else if (code == HmHttpConstant.ERROR_434654
                        || code == HmHttpConstant.ERROR_434655
                        || code == HmHttpConstant.ERROR_434656
                        || code == HmHttpConstant.ERROR_434657
                        || code == HmHttpConstant.ERROR_434658
                        || code == HmHttpConstant.ERROR_434659
                        || code == HmHttpConstant.ERROR_434660
                        || code == HmHttpConstant.ERROR_434661
                        || code == HmHttpConstant.ERROR_434662) {
                    throw new IllegalStateException(codeResponse.msg);
                }  else {
                    // Unlisted non-success codes are written to the application logger before
                    // being thrown.
                    BaseApplication.getMyApplication().getLogger().e("错误代码："+code+"，错误信息："+codeResponse.msg);
                    throw new IllegalStateException("错误代码："+code+"，错误信息："+codeResponse.msg);
                }
            }
        }
    }

    /**
     * 解析 Type
     *
     * @param response 源 Response
     * @param type     待解析的类型 Type
     */
    private T parseType(okhttp3.Response response, Type type) throws Exception {
        // Handles types that are neither a Class nor a ParameterizedType with a plain
        // Convert.fromJson and no status check.
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }
}
