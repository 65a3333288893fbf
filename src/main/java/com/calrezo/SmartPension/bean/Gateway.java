package com.calrezo.SmartPension.bean;

/**
 * One item of the company gateway list reply (data[]), read with Gson. deviceStatus 1 = online.
 */
public class Gateway {
    /**
     * Gson fills fields by name; a renamed field stays unset.
     */
    private String iotId;
    /**
     * 1 means online.
     */
    private int deviceStatus;
    private String nickName;
    private String communityName;
    private String userName;

    public String getIotId() {
        return iotId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getUserName() {
        return userName;
    }
}
