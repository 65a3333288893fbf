package com.calrezo.mode;

/**
 * The server's reply wrapper {"code":..,"msg":..,"data":..}, filled by Gson.
 */
public class Code<T> {
    /**
     * Public and non-final so Gson can fill them by key name.
     */
    public int code;
    public String msg;
    public T data;
}
