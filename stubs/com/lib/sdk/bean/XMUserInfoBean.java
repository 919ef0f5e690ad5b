package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's bean of the logged-in user's account details.
 */
public class XMUserInfoBean {

    public String userId;
    public String userName;
    public String mail;
    public String phone;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }
}
