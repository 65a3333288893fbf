/*
 * Gson model for the common response envelope: result_code, result_des and result_data map to
 * code, msg and data, with the type of data given by T.
 */
package com.calrezo.baselibrary.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 一般请求返回使用的Code格式
 */
public class HmHttpResponse<T> {

    @Expose
    @SerializedName("result_code")
    public int code;

    @Expose
    @SerializedName("result_des")
    public String msg;

    @Expose
    @SerializedName("result_data")
    public T data;

    @Override
    public String toString() {
        return "Remoteble{" + "\n" +
                "\tcode=" + code + "\n" +
                "\tmsg='" + msg + "'\n" +
                "\tdata=" + data + "\n" +
                '}';
    }
}
