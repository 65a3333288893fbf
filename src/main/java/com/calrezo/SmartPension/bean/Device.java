/*
 * Plain holder of a device's identifying and connection fields, all of them strings.
 */
package com.calrezo.SmartPension.bean;

public class Device {
    public String dn;
    public String iotId;
    public String netType;
    public String pk;
    public String token;

    public Device() {
    }
}
