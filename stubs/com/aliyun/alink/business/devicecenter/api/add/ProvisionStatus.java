package com.aliyun.alink.business.devicecenter.api.add;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): the points of a soft-AP
 * provisioning where the user must switch the phone's Wi-Fi by hand.
 */
public enum ProvisionStatus {
    SAP_NEED_USER_TO_CONNECT_DEVICE_AP, SAP_NEED_USER_TO_RECOVER_WIFI
}
