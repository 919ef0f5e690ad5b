/*
 * Sets up a camera for a logged-in owner the way the device list leaves it. A fresh serial is
 * added to the owner's FunSDK device list, and a single SDBDeviceInfo for it replaces whatever
 * DataCenter's device list held.
 */
package com.sydevia.activity.share.view;

import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

/** Test helper: a logged-in owner with one camera in the device list, as the device list leaves it. */
public class Shares {

    public static String ownCamera(CloudAccounts.Account owner, String name) {
        String sn = Accounts.unique("cam");
        FunSDK.devices.listOf(owner.userId).add(sn);
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        SDBDeviceInfo.put(info.st_1_Devname, name);
        DataCenter.getInstance().getDevList().clear();
        DataCenter.getInstance().getDevList().add(info);
        return sn;
    }
}
