package com.calrezo.SmartPension.bean;

/**
 * One elder of a community (pensionuser dropdown reply, data[]), read with Gson.
 */
public class Person {
    /**
     * The names must match the reply's keys for Gson to fill them.
     */
    private String peopleId;
    private String nickName;

    public String getPeopleId() {
        return peopleId;
    }

    public String getNickName() {
        return nickName;
    }
}
