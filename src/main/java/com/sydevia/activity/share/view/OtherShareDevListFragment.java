/*
 * Reuses the parent's list, deduplication and row order, but asks for the shares that other
 * accounts made to this one. Each row shows the device id, the owner's account and a translated
 * share state, and taps do nothing.
 */
package com.sydevia.activity.share.view;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

/**
 * "Shared with me": the devices other accounts shared with this one, with the owner and state.
 */
public class OtherShareDevListFragment extends MyShareDevListFragment {

    @Override
    public void refreshList() {
        presenter.getOtherShares();
    }

    @Override
    public void onDevClick(String devId) {
    }

    @Override
    public String rowOf(MyShareUserInfoBean share, int users) {
        // The state number picks a translation key, e.g. shareState 1 looks up "TR_Share_State_1".
        return share.devId + " - " + share.account + " (" + FunSDK.TS("TR_Share_State_" + share.shareState) + ")";
    }
}
