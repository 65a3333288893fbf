/*
 * Pairs each permission the app requests with its manifest string and a label for the user.
 * PermissionManager checks and requests by that string and maps system results back to constants
 * by comparing it.
 */
package com.calrezo.utilslibrary.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for, with the manifest name and the Chinese name shown to
 * the user.
 */
public enum PermissionEnum {
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "定位"),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE, "网络状态"),
    ACCESS_WIFI_STATE(Manifest.permission.ACCESS_WIFI_STATE, "WiFi状态"),
    CHANGE_WIFI_STATE(Manifest.permission.CHANGE_WIFI_STATE, "修改WiFi"),
    CAMERA(Manifest.permission.CAMERA, "相机"),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储"),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入存储");

    private final String permission;
    private final String name_cn;

    PermissionEnum(String permission, String name_cn) {
        this.permission = permission;
        this.name_cn = name_cn;
    }

    /**
     * The exact string passed to checkSelfPermission and requestPermissions and matched against
     * their results.
     */
    public String getPermission() {
        return permission;
    }

    public String getName_cn() {
        return name_cn;
    }
}
