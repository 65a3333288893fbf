/*
 * Holds one supported device's display name and product key; the constructor leaves the image
 * field null.
 */
package com.calrezo.SmartPension.bean;

public class SupportDeviceListItem {

    public String deviceName;
    public String productKey;
    public String image;

    public SupportDeviceListItem(String deviceName, String productKey) {
        this.deviceName = deviceName;
        this.productKey = productKey;
    }
}
