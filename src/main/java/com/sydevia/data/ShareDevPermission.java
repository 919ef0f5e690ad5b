/*
 * Immutable event that ShareDevSetPermissionActivity posts for every type but 4: the device, its
 * chosen permissions as a comma-separated string such as "DP_PTZ,DP_Intercom" (empty when none)
 * and the share type.
 */
package com.sydevia.data;

/**
 * Event: the permissions chosen for a device's share (type 3: change a user's, 4: a new share).
 */
public class ShareDevPermission {

    public final String devId;
    public final String permission;
    public final int shareType;

    public ShareDevPermission(String devId, String permission, int shareType) {
        this.devId = devId;
        this.permission = permission;
        this.shareType = shareType;
    }

    public String getDevId() {
        return devId;
    }

    public String getPermission() {
        return permission;
    }

    public int getShareType() {
        return shareType;
    }
}
