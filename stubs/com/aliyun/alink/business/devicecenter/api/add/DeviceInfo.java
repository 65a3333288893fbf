package com.aliyun.alink.business.devicecenter.api.add;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): the device being provisioned.
 * linkType holds a LinkType name; deviceName is set once the device has joined.
 */
public class DeviceInfo {
    public String productKey;
    public String productId;
    public String linkType;
    public String deviceName;
}
