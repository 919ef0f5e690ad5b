package com.lib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the device SDK stand-in: the vendor cloud's device shares, in memory. The owner of a
 * device shares it with another account and chosen permissions ("DP_PTZ,DP_Intercom,..."); the
 * share waits (state 0) until the guest accepts (1) or refuses (2) it.
 */
public class CloudShares {

    public static final int NOT_OWNER = -604200;
    public static final int NO_SUCH_SHARE = -604201;
    public static final int ALREADY_SHARED = -604202;

    public static class Share {
        public String shareId;
        public String devId;
        public CloudAccounts.Account owner;
        public CloudAccounts.Account guest;
        public String permissions;
        public int shareState;
    }

    public final List<Share> shares = new ArrayList<>();
    public int lastId;

    public synchronized int share(CloudAccounts.Account owner, List<String> ownerDevices, String devId,
                                  CloudAccounts.Account guest, String permissions) {
        if (owner == null) {
            return CloudAccounts.NOT_LOGGED_IN;
        }
        if (!ownerDevices.contains(devId)) {
            return NOT_OWNER;
        }
        if (guest == null || guest == owner) {
            return CloudAccounts.NO_SUCH_USER;
        }
        for (Share share : shares) {
            if (share.devId.equals(devId) && share.guest == guest) {
                return ALREADY_SHARED;
            }
        }
        Share share = new Share();
        share.shareId = String.valueOf(++lastId);
        share.devId = devId;
        share.owner = owner;
        share.guest = guest;
        share.permissions = permissions;
        shares.add(share);
        return 0;
    }

    /** The shares the owner made (of one device, or of all where devId is null), or made to the guest. */
    public synchronized String list(CloudAccounts.Account user, String devId, boolean mine) {
        JSONArray array = new JSONArray();
        for (Share share : shares) {
            if ((mine ? share.owner : share.guest) == user && (devId == null || devId.equals(share.devId))) {
                JSONObject json = new JSONObject(true);
                json.put("shareId", share.shareId);
                json.put("devId", share.devId);
                json.put("account", (mine ? share.guest : share.owner).name);
                json.put("devPermissions", share.permissions);
                json.put("shareState", share.shareState);
                array.add(json);
            }
        }
        return array.toJSONString();
    }

    public synchronized Share find(CloudAccounts.Account owner, String shareId) {
        for (Share share : shares) {
            if (share.shareId.equals(shareId) && share.owner == owner) {
                return share;
            }
        }
        return null;
    }
}
