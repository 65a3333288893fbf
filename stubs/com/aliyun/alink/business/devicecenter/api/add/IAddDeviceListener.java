package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): the steps of one provisioning,
 * called on the main thread.
 */
public interface IAddDeviceListener {

    void onPreCheck(boolean isOK, DCErrorCode errorInfo);

    /** The device waits for toggleProvision with the Wi-Fi name and password. */
    void onProvisionPrepare(int type);

    void onProvisioning();

    void onProvisionStatus(ProvisionStatus provisionStatus);

    void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode);
}
