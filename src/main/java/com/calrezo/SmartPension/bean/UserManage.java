package com.calrezo.SmartPension.bean;

/**
 * Process-wide holder for the logged-in user, filled from the user-info reply after login.
 * Every field stays null until its setter is called.
 */
public class UserManage {
    /**
     * One per process. A new process starts with every field null until login fills them again.
     */
    private static UserManage instance;
    private String id;
    private String companyId;
    private String phone;
    private String mailbox;

    private UserManage() {
    }

    public static UserManage getInstance() {
        if (instance == null) {
            instance = new UserManage();
        }
        return instance;
    }

    /**
     * Null before login.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }
}
