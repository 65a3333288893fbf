package com.aliyun.alink.business.devicecenter.base;

/**
 * Stand-in for the Aliyun IoT device-center SDK (not served here): why a provisioning step failed.
 */
public class DCErrorCode {

    /** The product key, Wi-Fi name or password was not given. */
    public static final String PARAMS_ERROR = "PARAMS_ERROR";
    /** The device did not join the Wi-Fi before the provisioning timeout. */
    public static final String PROVISION_TIMEOUT = "PROVISION_TIMEOUT";

    public String code;
    public String msg;

    public DCErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
