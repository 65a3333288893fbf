package com.aliyun.alink.business.devicecenter.api.add;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): how the Wi-Fi name and password
 * reach the device: broadcast from the phone, the device's own access point, or the phone's hotspot.
 */
public enum LinkType {
    ALI_BROADCAST, ALI_SOFT_AP, ALI_PHONE_AP;

    public String getName() {
        return name();
    }
}
