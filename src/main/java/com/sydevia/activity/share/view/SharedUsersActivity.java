/*
 * Lists the users a device is shared with and lets the user change a share's permissions or cancel
 * it. initData reads the device id from the intent and creates the presenter. The presenter
 * reports each outcome to onShareResult, tagged with an action: list loaded, share cancelled, or
 * permission set. Choosing modify stores selectedUser and opens the permission screen with share
 * type 3. A ShareDevPermission event posted on EventBus then reaches shareDevSetPermission, which
 * sends the new permission to the presenter. A successful cancel or permission change reloads the
 * list, and the loading dialog stays up until that reload arrives.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;

import app.permission.BaseActivity;
import app.main.feature.share.adapter.SharedUserAdapter;
import app.main.mvp.share.SharedUserPresenter;
import app.main.mvp.share.model.ShareResult;
import app.core.dialog.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SharedUsersActivity extends BaseActivity implements SharedUserPresenter.ShareUserCallback, SharedUserAdapter.OnUserClickListener {
    /**
     * Created in initData and released in onDestroy.
     */
    public SharedUserPresenter presenter;

    public SharedUserAdapter adapter;
    public RecyclerView userRecyclerView;
    /**
     * Remembers the user picked for a permission change, so a later permission event knows which
     * share to update. It keeps the last pick.
     */
    public MyShareUserInfoBean selectedUser;
    public String devId;
    /**
     * Replaced on each list result that carries data. When the result data is null, the earlier
     * list stays.
     */
    public List<MyShareUserInfoBean> shareUsers;

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onItemClick(int position, final MyShareUserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_choose_action, null);
        translateViews((ViewGroup) dialogLayout);

        ImageView closeIV = dialogLayout.findViewById(R.id.iv_close);
        BtnColorBK btnModifyPermission = dialogLayout.findViewById(R.id.btn_modify_permission);
        BtnColorBK btnCancelShare = dialogLayout.findViewById(R.id.btn_cancel_share);

        // With share state 2 the modify button is hidden, leaving only cancel and close.
        if (userInfoBean.getShareState() == 2) {
            btnModifyPermission.setVisibility(View.GONE);
        }

        // The width is 80% of screenWidth, truncated by the cast, so 1080 gives 864. A height of
        // -2 is ViewGroup's WRAP_CONTENT value.
        final Dialog dialog = DialogUtils.showViewDialog(this, dialogLayout, false, (int) (screenWidth * 0.8), -2, null);
        closeIV.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        btnModifyPermission.setOnClickListener(v -> modifyPermission(userInfoBean, dialog, v));
        btnCancelShare.setOnClickListener(v -> confirmCancelShare(userInfoBean, dialog, v));
    }

    /**
     * 修改权限
     *
     * @param userInfoBean 分享用户对象
     * @param dialog 弹窗
     * @param view 按钮
     */
    private void modifyPermission(MyShareUserInfoBean userInfoBean, final Dialog dialog, View view) {
        this.selectedUser = userInfoBean;
        // 跳转到设置共享权限界面
        ShareDevSetPermissionActivity.start(this, this.devId, userInfoBean.getDevPermissions(), 3, false);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 确认取消共享
     *
     * @param userInfoBean 分享用户对象
     * @param dialog 弹窗
     * @param view 按钮
     */
    private void confirmCancelShare(final MyShareUserInfoBean userInfoBean, final Dialog dialog, View view) {
        if (userInfoBean == null) {
            // No request is sent here, so any loading dialog is closed right away.
            Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getLoadingDialog().dismiss();
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only the confirm action starts the cancel request.
        DialogUtils.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), v1 -> cancelShare(userInfoBean, v1), null);
    }

    /**
     * 取消共享
     *
     * @param userInfoBean 分享用户对象
     * @param v view
     */
    private void cancelShare(MyShareUserInfoBean userInfoBean, View v) {
        // The loading dialog stays open until onShareResult closes it, either on failure or when
        // the reloaded list arrives.
        getLoadingDialog().show();
        presenter.cancelShare(userInfoBean.getShareId());
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_shared_users);
        initViews();
        initData();
        // Registered after setup. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onShareResult(ShareResult result) {
        if (result == null) {
            return;
        }
        if (result.getAction() == SharedUserPresenter.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            // Every list result closes the loading dialog, whether it brings data or not.
            getLoadingDialog().dismiss();
            if (result.getData() != null) {
                shareUsers = JSON.parseArray(result.getData(), MyShareUserInfoBean.class);
            }
            // The empty placeholder shows both for a null list and for an empty one.
            if (shareUsers == null || shareUsers.isEmpty()) {
                setViewVisibility(R.id.iv_shared_user_list_empty, View.VISIBLE);
            } else {
                setViewVisibility(R.id.iv_shared_user_list_empty, View.GONE);
            }
            if (adapter != null) {
                adapter.setData(shareUsers);
                adapter.notifyDataSetChanged();
            }
        } else if (result.getAction() == SharedUserPresenter.ShareAction.CANCEL_SHARE) {
            // While adapter is null the whole cancel result is skipped, including the toast and
            // the reload.
            if (adapter != null) {
                if (result.isSuccess()) {
                    Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
                    // The loading dialog stays open on success, and the list reload that follows
                    // closes it.
                    presenter.getShareUsers(this.devId);
                } else {
                    // 取消分享失败提示
                    Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                    getLoadingDialog().dismiss();
                }
                adapter.notifyDataSetChanged();
            }
        } else if (result.getAction() == SharedUserPresenter.ShareAction.SET_DEVICE_SHARE_PERMISSION) {
            if (result.isSuccess()) {
                Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
                // A successful change refreshes the list the same way a cancel does, and that
                // reload closes the loading dialog.
                presenter.getShareUsers(this.devId);
            } else {
                getLoadingDialog().dismiss();
                Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void shareDevSetPermission(ShareDevPermission event) {
        if (event == null) {
            return;
        }
        // Events for other devices are ignored, as are events that arrive before any user was
        // picked.
        if (this.devId.equals(event.getDevId())) {
            if (selectedUser == null) {
                return;
            }
            // 设置共享设备权限
            if (event.getShareType() == 3) {
                presenter.setSharePermission(this.selectedUser.getShareId(), event.getPermission());
            }
        }
    }

    /**
     * 从Intent中获取设备ID，并获取共享用户列表
     */
    public final void initData() {
        Intent intent = this.getIntent();
        // Without an intent there is no device id, so the screen closes.
        if (intent == null) {
            this.finish();
            return;
        }
        this.devId = intent.getStringExtra("devId");
        getLoadingDialog().show();
        // The request goes out before the adapter exists. A list result that arrives in that gap
        // is kept in shareUsers but not shown.
        presenter = new SharedUserPresenter(this, this);
        presenter.getShareUsers(devId);

        adapter = new SharedUserAdapter(this);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userRecyclerView.setAdapter(adapter);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);
        // The back action on the title bar closes the screen.
        titleBar.setLeftClick(this::finish);
        userRecyclerView = findViewById(R.id.rv_shared_user_list);
    }
}
