package com.calrezo.SmartPension.bean;

/**
 * A community as the page sends it (currentCommunityInfo / currentCommunityList). Read with Gson
 * and written back to the page with fastjson, so it keeps bean getters and setters.
 */
public class Community {
    private String communityId;
    private String communityName;

    /**
     * Both JSON libraries create it through this no-argument constructor, so keep it when adding
     * others.
     */
    public Community() {
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}
