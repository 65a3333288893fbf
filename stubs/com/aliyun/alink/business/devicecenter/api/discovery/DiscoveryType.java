package com.aliyun.alink.business.devicecenter.api.discovery;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): kinds of device discovery.
 */
public enum DiscoveryType {
    BLE_ENROLLEE_DEVICE, LOCAL_ONLINE_DEVICE
}
