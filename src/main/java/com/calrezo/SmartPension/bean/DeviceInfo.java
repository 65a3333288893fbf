package com.calrezo.SmartPension.bean;

/**
 * The device the page opens (its "DeviceInfo" object), read with Gson.
 */
public class DeviceInfo {
    /**
     * Gson fills these by name, so the names must match the page's keys.
     */
    private String productKey;
    private String iotId;

    public String getProductKey() {
        return productKey;
    }

    public String getIotId() {
        return iotId;
    }
}
