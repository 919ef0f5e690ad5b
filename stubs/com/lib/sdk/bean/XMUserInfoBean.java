/*
 * Account fields with getters. The bind checks treat a null or empty contact as missing.
 */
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

    public String nickName;

    public String getNickName() {
        return nickName;
    }

    public boolean isNeedBindPhone() {
        return phone == null || phone.isEmpty();
    }

    public boolean isNeedBindEmail() {
        return mail == null || mail.isEmpty();
    }
}
