package com.aliyun.alink.business.devicecenter.api.hotspot;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): a device found on the phone's
 * hotspot.
 */
public class LocalDevice {
    public String productKey;
}
