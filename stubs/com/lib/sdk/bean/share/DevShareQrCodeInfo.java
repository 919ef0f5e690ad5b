package com.lib.sdk.bean.share;

/**
 * Stand-in for the device SDK's bean of a device shared by QR code: the device, its login, who
 * shares it, when and with which permissions.
 */
public class DevShareQrCodeInfo {
    public int devType;
    public String userId;
    public String loginName;
    public String pwd;
    public String devId;
    public long shareTimes;
    public String permissions;
    public String dt;

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
