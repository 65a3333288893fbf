package com.aliyun.alink.business.devicecenter.api.account;

/**
 * Stand-in for the Aliyun IoT account SDK (not served here): the IoT account is logged in with
 * the auth code the app's server hands out, until logout.
 */
public class IoTAccount {

    private static String authCode;

    public static void authCodeLogin(String authCode) {
        IoTAccount.authCode = authCode;
    }

    public static void logout() {
        authCode = null;
    }

    public static boolean isLogin() {
        return authCode != null;
    }
}
