package app.main.mvp.share;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.main.mvp.share.model.ShareResult;

/**
 * The account's device shares through the cloud: the users a device is shared with (or all the
 * account's shares), the shares with this account, permission changes and cancelling.
 */
public class SharedUserPresenter implements IFunSDKResult {

    public enum ShareAction {
        GET_MY_SHARE_DEV_USER_LIST, GET_OTHER_SHARE_DEV_LIST, SET_DEVICE_SHARE_PERMISSION, CANCEL_SHARE
    }

    public interface ShareUserCallback {
        void onShareResult(ShareResult result);
    }

    public final ShareUserCallback callback;
    public final int userId;

    public SharedUserPresenter(Context context, ShareUserCallback callback) {
        this.callback = callback;
        // GetId registers this object for SDK answers; the id goes with every request below.
        userId = FunSDK.GetId(0, this);
    }

    /** devId null: the shares of all the account's devices. */
    public void getShareUsers(String devId) {
        FunSDK.SysGetMyShareList(userId, devId, 0);
    }

    public void getOtherShares() {
        FunSDK.SysGetShareWithMeList(userId, 0);
    }

    public void setSharePermission(String shareId, String permissions) {
        FunSDK.SysSetSharePermission(userId, shareId, permissions, 0);
    }

    public void cancelShare(String shareId) {
        FunSDK.SysCancelShare(userId, shareId, 0);
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        // Any other message type leaves action null and is ignored. Success means arg1 >= 0: a
        // cancel answered with arg1 -1 gives ShareResult(CANCEL_SHARE, false, content.str).
        ShareAction action = msg.what == EUIMSG.SYS_GET_MY_SHARE_LIST ? ShareAction.GET_MY_SHARE_DEV_USER_LIST
                : msg.what == EUIMSG.SYS_GET_SHARE_WITH_ME_LIST ? ShareAction.GET_OTHER_SHARE_DEV_LIST
                : msg.what == EUIMSG.SYS_SET_SHARE_PERMISSION ? ShareAction.SET_DEVICE_SHARE_PERMISSION
                : msg.what == EUIMSG.SYS_CANCEL_SHARE ? ShareAction.CANCEL_SHARE : null;
        if (action != null) {
            callback.onShareResult(new ShareResult(action, msg.arg1 >= 0, content.str));
        }
        return 0;
    }
}
