package com.calrezo.SmartPension.bean;

import java.util.LinkedHashMap;

/**
 * One elderly type as the page sends it (ElderlyTypeList). The app reads none of its keys; it
 * keeps them all, in order, so that Gson in and fastjson out hand the page back the same object.
 */
public class ElderlyTypeLabel extends LinkedHashMap<String, Object> {
}
