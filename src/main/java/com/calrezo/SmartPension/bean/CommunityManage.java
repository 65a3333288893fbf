/*
 * Holds one shared, process-wide instance that stores the community list, the currently chosen
 * community and the elderly type labels. Screens can read what another screen stored without
 * passing the values along. Each field stays null until its setter is called.
 */
package com.calrezo.SmartPension.bean;

import java.util.List;

public class CommunityManage {
    private static CommunityManage instance;
    private List<Community> communityList;
    private Community currentCommunity;
    private List<ElderlyTypeLabel> elderlyTypeLabelList;

    private CommunityManage() {
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object, so a
     * value set through one caller is seen by all others.
     */
    public static CommunityManage getInstance() {
        if (instance == null) {
            instance = new CommunityManage();
        }
        return instance;
    }

    public List<Community> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<Community> communityList) {
        this.communityList = communityList;
    }

    public Community getCurrentCommunity() {
        return currentCommunity;
    }

    public void setCurrentCommunity(Community currentCommunity) {
        this.currentCommunity = currentCommunity;
    }

    public List<ElderlyTypeLabel> getElderlyTypeLabelList() {
        return elderlyTypeLabelList;
    }

    public void setElderlyTypeLabelList(List<ElderlyTypeLabel> elderlyTypeLabelList) {
        this.elderlyTypeLabelList = elderlyTypeLabelList;
    }
}
