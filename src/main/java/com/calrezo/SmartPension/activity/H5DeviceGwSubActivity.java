package com.calrezo.SmartPension.activity;

/**
 * Web screen of a sub-device (extra type "alarmDevice", "thpDevice", "plugDevice", ...): as
 * H5DeviceActivity, with the device data under the localStorage key "deviceInfo".
 */
public class H5DeviceGwSubActivity extends H5DeviceActivity {

    @Override
    protected String deviceInfoKey() {
        // Read by onPageStarted when it writes the "deviceInfo" extra.
        return "deviceInfo";
    }
}
