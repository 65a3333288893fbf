/*
 * Groups supported device items under a platform name, as a mutable holder with getters and
 * setters.
 */
package com.calrezo.SmartPension.bean;

import java.util.List;

public class SupportDeviceListPlatform {
    private String platformName;
    private  List<SupportDeviceListItem>  supportDeviceList;

    /**
     * The no-argument constructor leaves both fields null until the setters are called.
     */
    public SupportDeviceListPlatform() {
    }

    public SupportDeviceListPlatform(String platformName, List<SupportDeviceListItem> supportDeviceList) {
        this.platformName = platformName;
        this.supportDeviceList = supportDeviceList;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it are seen through this
     * holder too.
     */
    public List<SupportDeviceListItem> getSupportDeviceList() {
        return supportDeviceList;
    }

    public void setSupportDeviceList(List<SupportDeviceListItem> supportDeviceList) {
        this.supportDeviceList = supportDeviceList;
    }
}
