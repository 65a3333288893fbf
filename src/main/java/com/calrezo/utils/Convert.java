/*
 * Reads JSON from a JsonReader into any Type the caller names, including generic ones, through one
 * shared Gson.
 */
package com.calrezo.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson reading for the HTTP converters.
 */
public class Convert {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return gson.fromJson(reader, typeOfT);
    }
}
