/*
 * Shows two device-share lists in one container and switches between them. Tapping a tab adds or
 * shows that tab's fragment, then hides the other one. The visible tab's button is disabled and
 * the hidden tab's button is enabled. onCreateContent finds the views first, then binds listeners
 * to them, and only then builds the device picker that the title bar's right icon opens. Picking a
 * device there opens the permission screen with a fixed permission list and dismisses the picker.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;
import app.main.feature.share.selector.DevSelector;

/**
 * 共享管理界面，显示我的共享和别人的共享
 */
public class ShareManagerActivity extends BaseActivity {
    /**
     * Stays null until initDevSelector, the last step of onCreateContent, creates it.
     */
    public DevSelector devSelector;
    public XTitleBar titleBar;
    public TextView myShareButton;
    public TextView otherShareButton;
    public MyShareDevListFragment myShareFragment;
    public OtherShareDevListFragment otherShareFragment;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_share_mananger);
        initViews();
        bindListeners();
        initDevSelector();
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            // The tapped tab's button is disabled, so it cannot fire again until the other tab is
            // chosen.
            case R.id.tv_share_manager_my_share:
                selectMyShareTab();
                showOtherShareList();
                break;
            // This is the same pattern mirrored: add or show the other-share list, then hide the
            // my-share list and re-enable its button.
            case R.id.tv_share_manager_other_share:
                selectOtherShareTab();
                showMyShareList();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // myShareFragment is never null here, because initViews always creates it through
        // selectMyShareTab.
        myShareFragment.refreshList();
    }

    /**
     * Opens the device picker, and does nothing if the picker has not been created yet.
     */
    private void clearDevSelector() {
        if (devSelector != null) {
            devSelector.showSelector();
        }
    }

    /**
     * 设置共享权限
     *
     * @param devId String - 设备ID
     */
    private void openPermissionSettings(String devId) {
        // Sends a fixed permission string and share type 4 to the permission screen, then closes
        // the picker.
        ShareDevSetPermissionActivity.start(this, devId, "DP_PTZ,DP_Intercom,DP_LocalStorage", 4, false);
        devSelector.dismissSelector();
    }

    /**
     * 绑定事件处理器
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Tapping the right icon of the title bar opens the device picker.
        titleBar.setRightIvClick(this::clearDevSelector);
        myShareButton.setOnClickListener(this);
        otherShareButton.setOnClickListener(this);
    }

    /**
     * 初始化设备选择器
     */
    public final void initDevSelector() {
        devSelector = new DevSelector(this);
        devSelector.setOnDevSelectedListener(this::openPermissionSettings);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        titleBar = findViewById(R.id.xb_share_manager);
        myShareButton = findViewById(R.id.tv_share_manager_my_share);
        otherShareButton = findViewById(R.id.tv_share_manager_other_share);
        selectMyShareTab();

        // This stays false when there is no intent or the "hideShareImg" extra is absent.
        boolean hideShareImg = false;
        Intent intent = getIntent();
        if (intent != null) {
            hideShareImg = intent.getBooleanExtra("hideShareImg", false);
        }

        // 是否没有自己的设备
        boolean isSelShare = true;
        for (SDBDeviceInfo devInfo : DataCenter.getInstance().getDevList()) {
            if (!devInfo.isSharedDev()) { // 存在自己的设备
                isSelShare = false;
                break;
            }
        }
        // 未要求隐藏且有自己的设备时才显示右侧按钮
        int visibility = (hideShareImg || isSelShare) ? View.GONE : View.VISIBLE;
        titleBar.setRightVisible(visibility);
    }

    /**
     * 选择我的共享标签
     */
    public final void selectMyShareTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // The instance is created once and reused on later tab switches.
        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }

        //是否加入过fragment
        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName());
            fragmentTransaction.commit();
        } else if (myShareFragment.isHidden()) {
            fragmentTransaction.show(myShareFragment);
            fragmentTransaction.commit();
        }

        // The button is disabled while its list is visible.
        myShareButton.setEnabled(false);
    }

    /**
     * 选择他人共享标签
     */
    public final void selectOtherShareTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }

        //是否加入过fragment
        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName());
            fragmentTransaction.commit();
        } else if (otherShareFragment.isHidden()) {
            fragmentTransaction.show(otherShareFragment);
            fragmentTransaction.commit();
        }

        otherShareButton.setEnabled(false);
    }

    /**
     * 隐藏我的共享列表
     */
    public final void showMyShareList() {
        // This hides the my-share list. If the fragment was never added, it is added instead,
        // which leaves it visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }

        //是否加入过fragment
        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName());
            fragmentTransaction.commit();
        } else if (!myShareFragment.isHidden()) {
            fragmentTransaction.hide(myShareFragment);
            fragmentTransaction.commit();
        }

        // The button is re-enabled so the user can switch back to this list.
        myShareButton.setEnabled(true);
    }

    /**
     * 隐藏他人共享列表
     */
    public final void showOtherShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // The same lazy creation is used here as in selectOtherShareTab, so both methods act on
        // one instance.
        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }

        //是否加入过fragment
        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName());
            fragmentTransaction.commit();
        } else if (!otherShareFragment.isHidden()) {
            fragmentTransaction.hide(otherShareFragment);
            fragmentTransaction.commit();
        }

        otherShareButton.setEnabled(true);
    }
}
