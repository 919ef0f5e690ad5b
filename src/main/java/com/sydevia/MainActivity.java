/*
 * Runs the app's main screen, where a bottom menu of four tab buttons swaps fragments inside one
 * container, and it also handles account logout and app-wide cleanup. onCreateContent binds the
 * views, wires each button to switchTab, reuses or builds the tab fragments in initData, and
 * starts an asynchronous capability request whose result is stored in SharedPrefs. Event bus
 * messages trigger logout, toggle the cloud button and store per-device flags. Two of the three
 * logout paths unload the SDK on a background thread, then return to the main thread to clear
 * shared data and start the login page in a fresh task. onDestroy unregisters the activity and
 * releases the app's singleton managers.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.permissionalarm.PermissionAlarmActivity;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.sydevia.service.VideoDownLoadService;

import app.permission.BaseActivity;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import common.core.device.manager.DeviceTaskManager;
import app.core.dialog.DialogUtils;
import common.core.manager.AccountHelper;
import common.core.manager.CloudInfoManager;
import common.core.manager.ConnectionStateManager;
import common.core.manager.MessageStateManager;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import common.core.manager.cache.DeviceCacheManager;
import common.core.manager.cache.DeviceStatusManager;
import app.main.manager.device.IotStateProvider;
import app.ble.cloud.CloudDeviceManager;
import common.core.manager.media.MediaPathMigrator;
import common.core.manager.session.store.UserSessionCache;
import app.core.player.user.UserInfoLoader;
import app.main.utils.ServerConfig;
import common.core.util.TraceLogger;
import app.ui.dialog.loading.LoadingDialogHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity
        extends BaseActivity {

    /**
     * Container of the tab buttons, hidden by hideBottomMenu and shown again with an animation by
     * showBottomMenu.
     */
    public RelativeLayout bottomMenuLayout;
    /**
     * A button value of 1 marks the selected tab and 0 marks the others. switchTab and
     * resetButtonStates keep exactly one button at 1 for the valid indexes 0, 1, 2 and 4.
     */
    public ButtonCheck deviceButton;
    public ButtonCheck mediaButton;
    public ButtonCheck cloudButton;
    public ButtonCheck personalButton;

    /**
     * Each tab fragment is created on the first visit to its tab, then only hidden and shown, so
     * it keeps its state across tab switches.
     */
    public Fragment deviceFragment;
    public Fragment mediaFragment;
    /**
     * The cloud tab uses one of these two, picked by TimeUtils2.useH5Cloud() at each switch. Both
     * can exist at once, and hideAllFragments hides both.
     */
    public H5CloudServerFragment h5CloudFragment;
    public LocalCloudServerFragment localCloudFragment;
    /**
     * Never assigned in this class; hideAllFragments only hides it when something else has set it.
     */
    public Fragment otherFragment;
    public Fragment localSettingFragment;
    // 当前选中的tab索引
    public int currentTabIndex = 0;

    public FragmentManager fragmentManager;

    /**
     * Starts at 0, so the first back press always sees a gap of more than 2000 ms and shows the
     * exit toast.
     */
    public long lastBackPressTime;   //用于记录上一次点击返回键的时间

    /**
     * Cleared on each onResume and set again 500 ms later, so back presses are ignored just after
     * the screen returns.
     */
    public boolean backPressEnabled = true;

    /**
     * Created on the thread that constructs the activity, so it posts to the main looper.
     * onDestroy removes its pending callbacks.
     */
    public Handler handler = new Handler();

    /**
     * Set by message 14. It is read only in logoutLocalToLoginPage, which passes it to the login
     * page and resets it.
     */
    public boolean turnToRegister = false;

    /**
     * Holds the subscription made by either dealWith method. It is disposed by the callback it
     * feeds or by onDestroy, whichever runs first.
     */
    public Disposable logoutDisposable;

    @Override
    public void onCreateContent(Bundle bundle) {
        // The layout must be set first, because findViews looks up its ids and switchTab in
        // initData reads the buttons those lookups return.
        setContentView(R.layout.activity_main);

        EventBus.getDefault().register(this);

        findViews();

        setButtonClickListeners();

        initData();

        // Runs in the background; the screen does not wait for its answer.
        fetchDiskConfig();
    }

    /**
     * Posts the common parameters to "/api/appCaps" on the configured server. A failure is only
     * logged, so the values stored by an earlier success stay in place.
     */
    public final void fetchDiskConfig() {
        CloudInfoApi api = ServiceFactory.create(CloudInfoApi.class);
        String url = ServerConfig.INSTANCE.getServerUrl() + "/api/appCaps";
        api.getAppCaps(url, TimeUtils2.getCommonParams(this)).enqueue(new Callback<BaseCapsBean<ResponseLoginCaps>>() {
            @Override
            public void onFailure(Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable t) {
                Log.e("tag1", "onFailure ");
            }

            @Override
            public void onResponse(Call<BaseCapsBean<ResponseLoginCaps>> call, Response<BaseCapsBean<ResponseLoginCaps>> response) {
                // A missing body or stat changes nothing, which also keeps any earlier values.
                if (response.body() == null || response.body().getStat() == null) {
                    return;
                }
                ResponseLoginCaps diskConfigBean = response.body().getStat();
                SharedPrefs.getInstance(MainActivity.this).putBoolean("cloud_disk_switch", diskConfigBean.isDisk());
                if (diskConfigBean.getSpk() != null) {
                    // Flattens the array into a comma list: values 1 and 2 give "[1, 2]", and the
                    // three replacements turn that into "1,2". Spaces inside the elements are
                    // removed too. A null array leaves the old value.
                    SharedPrefs.getInstance(MainActivity.this).putString("support_voice_speaker", Arrays.toString(diskConfigBean.getSpk()).replace("[", "").replace("]", "").replace(" ", ""));
                }
            }
        });
    }

    // 初始化数据
    public final void initData() {
        fragmentManager = getSupportFragmentManager();

        // Fragments restored by the fragment manager are reused instead of being added again.
        for (Fragment f : fragmentManager.getFragments()) {
            // Restored fragments are put back into the fields. Without this, switchTab would see
            // null and add a second copy over the restored one.
            if (f instanceof DeviceFragment) deviceFragment = f;
            else if (f instanceof MediaFragment) mediaFragment = f;
            else if (f instanceof H5CloudServerFragment) h5CloudFragment = (H5CloudServerFragment) f;
            else if (f instanceof LocalCloudServerFragment) localCloudFragment = (LocalCloudServerFragment) f;
            else if (f instanceof LocalSettingFragment) localSettingFragment = f;
        }

        // Builds the device tab. If the device button already reports value 1, switchTab returns
        // without touching any fragment.
        switchTab(0);

        // A stored scan serial that passes TimeUtils2.isValidSn opens the add-device screen. The
        // serial is not cleared here.
        if (null != DataCenter.getInstance().getScanSn() && TimeUtils2.isValidSn(DataCenter.getInstance().getScanSn())) {
            openActivity(SnAddDevActivity.class);
        }

        // The stored intent is started once and then nulled, so a recreated activity does not
        // launch it again.
        if (null != DataCenter.getInstance().qrLogin) {
            startActivity(DataCenter.getInstance().qrLogin);
            DataCenter.getInstance().qrLogin = null;
        }

        // Opens the permission screen on top of the tabs whenever any permission is still missing,
        // on every creation.
        if (!PermissionAlarmActivity.isAllGranted(this)) {
            openActivity(PermissionAlarmActivity.class);
        }

        checkMediaPathTip();
    }

    public final void setButtonClickListeners() {
        // Button-to-index mapping is device 0, media 1, cloud 2 and personal 4; index 3 has no
        // button. Each listener only delegates to switchTab.
        deviceButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean result) {
                switchTab(0);
                return false;
            }
        });

        mediaButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean result) {
                switchTab(1);
                return false;
            }
        });

        cloudButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean result) {
                switchTab(2);
                return false;
            }
        });

        personalButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean result) {
                switchTab(4);
                return false;
            }
        });

    }

    public final void findViews() {
        // 初始化ButtonCheck控件
        bottomMenuLayout = findViewById(R.id.main_activity_bottom_menu_rl);
        deviceButton = findViewById(R.id.devicelist);
        mediaButton = findViewById(R.id.media);
        cloudButton = findViewById(R.id.cloudserver);
        personalButton = findViewById(R.id.personal);
    }

    //处理登出账户的逻辑
    public final void dealWithLogoutAccount() {

        TraceLogger.log("登录捕获 dealWithLogoutAccount");
        // The SDK unload runs on a new thread to keep the UI responsive. It emits a single 0 that
        // the callback ignores, and the callback runs on the main thread.
        logoutDisposable = Observable.<Integer>create(emitter -> {
                    FunSDK.MyUnInitNetSDK();
                    emitter.onNext(0);
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> logoutToLoginPage(it));
    }

    /**
     * Skips everything if the activity is already finishing. Otherwise it clears account data and
     * the SDK sessions, closes the other activities, and starts the login page.
     */
    private void logoutToLoginPage(Integer value) throws Exception {
        if (isFinishing()) {
            return;
        }
        // The source emits only once, so the subscription is no longer needed. Nulling the field
        // lets onDestroy skip it.
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }

        DataCenter.getInstance().setAccountInfo(null);

        // These calls use getUserId() after the account info has been set to null above.
        FunSDK.SysLogout(getUserId(), 0);
        FunSDK.XMVideoLogout(getUserId(), 0);
        BaseActivity.clearActivities();

        // 释放数据
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().clearCache();
        DataCenter.getInstance().setUserInfo(null);

        UserSessionCache.getInstance(this).release();

        LoadingDialogHelper.getInstance(this).dismiss();

        Intent intent = new Intent(this, LoginPageActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back on the login page cannot return
        // to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The extra holds this class's simple name, "MainActivity".
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    //处理本地账户登出的逻辑
    public final void dealWithLogoutLocalAccount() {

        TraceLogger.log("登录捕获本地 dealWithLogoutAccount");
        logoutDisposable = Observable.<Integer>create(emitter -> {
                    FunSDK.MyUnInitNetSDK();
                    emitter.onNext(0);
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> logoutLocalToLoginPage(it));
    }

    /**
     * Unlike the account path, this one makes no SysLogout or XMVideoLogout call, leaves the user
     * info set, and passes the register flag to the login page.
     */
    private void logoutLocalToLoginPage(Integer value) throws Exception {
        if (isFinishing()) {
            return;
        }
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }

        DataCenter.getInstance().setAccountInfo(null);
        LoadingDialogHelper.getInstance(this).dismiss();
        BaseActivity.clearActivities();
        // 释放数据
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().clearCache();
        UserSessionCache.getInstance(this).release();

        // 跳转到登录界面
        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        intent.putExtra("isTurnToRegister", turnToRegister);
        // Reset after being copied into the intent, so a later logout does not carry it.
        turnToRegister = false;

        startActivity(intent);
        finish();
    }

    /**
     * An active account session is ended through AccountHelper.logout with an empty loading text,
     * and the app is marked as logging out; no SDK unload starts here. An inactive account session
     * shows the logout text and unloads the SDK. A local session goes straight to the local path.
     * The steps after the branch run right away, before either asynchronous path finishes.
     */
    public final void logout() {
        CloudDeviceManager.getInstance().release();
        // Clears the stored auto-login choice and resets the last login type to 0 on every logout
        // branch.
        SharedPrefs.getInstance(MainActivity.this).putBoolean("user_is_checked_auto_login", false);
        SharedPrefs.getInstance(MainActivity.this).putInt("last_login_type", 0);
        if (DataCenter.getInstance().isAccountLogin(MainActivity.this)) {
            if (AccountHelper.isAccountActive(MainActivity.this)) {
                LoadingDialogHelper.getInstance(MainActivity.this).show("");
                ((MyApplication) getApplication()).setLoggingOut(true);
                AccountHelper.logout(MainActivity.this);
            } else {
                LoadingDialogHelper.getInstance(MainActivity.this).show(FunSDK.TS("TR_Logout"));
                dealWithLogoutAccount();
            }
        } else {
            dealWithLogoutLocalAccount();
        }
        // The download service is stopped only if it is running, and the stored downloading flag
        // is cleared only when true.
        if (TimeUtils2.isServiceRunning(this, VideoDownLoadService.class.getName()))
            this.stopService(new Intent(this,VideoDownLoadService.class));

        if(SharedPrefs.getInstance(this).getBoolean("is_downloading",false)){
            SharedPrefs.getInstance(this).putBoolean("is_downloading",false);
        }

        UserInfoLoader.getInstance(this).release();
    }


    /**
     * Delivered on the main thread, so the handler may change views directly. Ids other than 3, 4,
     * 9, 13 and 14 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent msg) {
        if (msg == null) {
            return;
        }
        if (msg.getMessageId() == 3) {
            logout();
        } else if (msg.getMessageId() == 4) {
            // Message 4 goes straight to the account unload. It skips the preference resets, the
            // service stop and the releases that logout() performs.
            dealWithLogoutAccount();
        } else if (msg.getMessageId() == 9) {
            this.cloudButton.setVisibility(msg.isShowCloudServer() ? View.VISIBLE : View.GONE);
        } else if (msg.getMessageId() == 13) {
            final String devId = msg.getDevId();
            // The key is built per device: devId "abc" gives "xmc.service.supportabc".
            SharedPrefs.getInstance(this).putBoolean("xmc.service.support" + devId, msg.isSupportCloudService());
        } else if (msg.getMessageId() == 14) {
            turnToRegister = true;
            // Sets the flag first, because logout() may reach logoutLocalToLoginPage, which reads
            // it.
            logout();
        }
    }

    /** A desktop shortcut tapped while the app runs opens its device. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeskDeviceId(EventDeskDeviceId event) {
        ((DeviceFragment) deviceFragment).openDeskDevice(event.devId);
    }

    /** An alarm push tapped while the app runs opens its device's alarm messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMsg(PushMsgBean push) {
        ((DeviceFragment) deviceFragment).openPushMsg(push);
    }

    //隐藏底部菜单
    public void hideBottomMenu() {
        // Hides the menu only while the media or cloud tab is selected; on the device or personal
        // tab this call does nothing.
        if (bottomMenuLayout.getVisibility() != View.GONE && (mediaButton.getBtnValue() == 1 || cloudButton.getBtnValue() == 1)) {
            bottomMenuLayout.setVisibility(View.GONE);
        }
    }

    //显示底部菜单
    public void showBottomMenu() {
        // Animates only when the menu changes from not visible to visible, so repeated calls do
        // not replay the animation.
        if (bottomMenuLayout.getVisibility() != View.VISIBLE) {
            bottomMenuLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomMenuLayout.startAnimation(animation);
        }
    }

    // 切换Tab逻辑
    public void switchTab(int index) {
        // Selecting the tab that is already selected returns early, with no transaction. Any index
        // other than 0, 1, 2 or 4 resets every button, hides every fragment and commits with
        // nothing shown.
        if (index == 0 && deviceButton.getBtnValue() == 1) {
            return;
        } else if (index == 1 && mediaButton.getBtnValue() == 1) {
            return;
        } else if (index == 2 && cloudButton.getBtnValue() == 1) {
            return;
        } else if (index == 4 && personalButton.getBtnValue() == 1) {
            return;
        }
        // 重置所有Button为未选中状态
        resetButtonStates();

        // Reads the old index before it is overwritten. Going from 0 to 4 slides in from the
        // right, going from 4 to 1 slides in from the left, and equal indexes use the left-in
        // pair.
        FragmentTransaction transaction = beginTabTransaction(currentTabIndex, index);
        // Hiding everything first means only the fragment shown below stays visible.
        hideAllFragments(transaction);
        currentTabIndex = index;

        switch (index) {
            case 0:
                deviceButton.setBtnValue(1);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.content, deviceFragment);
                } else {
                    transaction.show(deviceFragment);
                }

                // Only the device and personal tabs bring the menu back. The media and cloud tabs
                // leave it as it is, so a menu hidden by hideBottomMenu stays hidden there.
                showBottomMenu();
                break;
            case 1:
                mediaButton.setBtnValue(1);

                if (mediaFragment == null) {
                    mediaFragment = new MediaFragment();
                    transaction.add(R.id.content, mediaFragment);
                } else {
                    transaction.show(mediaFragment);
                }
                break;
            case 2:
                cloudButton.setBtnValue(1);
                // Checked on every visit, so the fragment used can differ between visits.
                if (TimeUtils2.useH5Cloud()) {
                    if (h5CloudFragment == null) {
                        h5CloudFragment = new H5CloudServerFragment();
                        transaction.add(R.id.content, h5CloudFragment);
                    } else {
                        transaction.show(h5CloudFragment);
                    }
                } else {
                    if (localCloudFragment == null) {
                        localCloudFragment = new LocalCloudServerFragment();
                        transaction.add(R.id.content, localCloudFragment);
                    } else {
                        transaction.show(localCloudFragment);
                    }
                }
                break;
            case 4:
                personalButton.setBtnValue(1);

                if (localSettingFragment == null) {
                    localSettingFragment = new LocalSettingFragment();
                    transaction.add(R.id.content, localSettingFragment);
                } else {
                    transaction.show(localSettingFragment);
                }

                showBottomMenu();
                break;
        }
        // Hiding, showing and adding are applied together, with the animations chosen in
        // beginTabTransaction.
        transaction.commit();
    }

    /**
     * The parameter hides the field of the same name; callers pass the old index first and the new
     * index second.
     */
    public final FragmentTransaction beginTabTransaction(int currentTabIndex, int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTabIndex < index) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    /**
     * Hides every non-null fragment field, including both cloud fragments and otherFragment.
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        if (deviceFragment != null) transaction.hide(deviceFragment);
        if (mediaFragment != null) transaction.hide(mediaFragment);
        if (h5CloudFragment != null) transaction.hide(h5CloudFragment);
        if (localCloudFragment != null) transaction.hide(localCloudFragment);
        if (otherFragment != null) transaction.hide(otherFragment);
        if (localSettingFragment != null) transaction.hide(localSettingFragment);
    }

    // 重置所有按钮状态
    public final void resetButtonStates() {
        // All four buttons go to 0 so that switchTab can then set exactly one to 1.
        deviceButton.setBtnValue(0);
        mediaButton.setBtnValue(0);
        cloudButton.setBtnValue(0);
        personalButton.setBtnValue(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards each new intent to the device fragment and assumes that fragment exists.
        super.onNewIntent(intent);
        ((DeviceFragment) deviceFragment).onNewIntentReceived();
    }

    @Override
    public void onViewClick(int i) {

    }

    @Override
    public void onBackPressed() {
        // Scans from the end of the fragment list, so the last visible fragment is the one that
        // gets the back press.
        Fragment f = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                f = fragments.get(i);
                break;
            }
        }

        // A visible SquareLiveFragment uses up the press to leave full screen.
        if (f instanceof SquareLiveFragment) {
            ((SquareLiveFragment) f).exitFullScreen();
            return;
        }

        // The device and H5 cloud fragments can block leaving, and when they do the press is
        // dropped before the double-press check.
        if (f instanceof DeviceFragment) {
            if (!((DeviceFragment) f).canExitOnBack()) {
                return;
            }
        }
        if (f instanceof H5CloudServerFragment) {
            if (!((H5CloudServerFragment) f).canLeaveOnBack()) {
                return;
            }
        }

        if (!backPressEnabled) {
            return;
        }

        // Example: a press at 10000 ms with a stored time of 0 shows the toast and stores 10000. A
        // press at 11500 ms has a gap of 1500, which is not above 2000, so it opens the home
        // screen.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try {
                // Sending the user to the home screen keeps this activity alive. finish() runs
                // only if starting the home intent throws.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to a destroyed activity, and removing the handler
        // callbacks drops any pending enableBackPress.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        handler.removeCallbacksAndMessages(null);

        // 释放logoutDisposable
        if (logoutDisposable != null) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }

        // Marks the app as exited and releases app-wide singletons, so other screens that depend
        // on them are affected too.
        MyApplication.getInstance().setExited(true);
        ChannelStateCache.getInstance().release();
        AbilityChecker.getInstance().release();
        DeviceCacheManager.getInstance().release();
        DeviceStatusManager.getInstance().release();
        DeviceTaskManager.getInstance().release();
        IotStateProvider.getInstance().release();
        CloudInfoManager.getInstance().release();
        MessageStateManager.getInstance().release();
        ConnectionStateManager.getInstance().destroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Restores the account session when the login is an account login that is no longer
        // active.
        if (DataCenter.getInstance().isAccountLogin(MainActivity.this)) {
            if (!AccountHelper.isAccountActive(MainActivity.this)) {
                AccountHelper.restore(this, new Intent());
            }
        }

        // The settings fragment is told about account changes only while its tab is the current
        // one.
        if (currentTabIndex == 4 && localSettingFragment instanceof LocalSettingFragment) {
            ((LocalSettingFragment) localSettingFragment).onAccountChanged();
        }
    }

    @Override
    public void onResume() {
        // Registers this activity with the application on every resume.
        MyApplication.getInstance().addActivity(MainActivity.this);
        // 短暂屏蔽返回键，500ms后恢复
        backPressEnabled = false;
        // Each resume posts a new callback, and any that are still pending also set the flag to
        // true when they run.
        handler.postDelayed(() -> enableBackPress(), 500);
        // Refreshed on every resume.
        CloudMemberData.refresh();
        super.onResume();
    }

    /**
     * 启用返回键功能
     */
    private void enableBackPress() {
        backPressEnabled = true;
    }

    @Override
    public boolean onExit(boolean v) {
        // A true argument sets exit mode 3 before the base class handles the exit.
        if (v) {
            DataCenter.getInstance().setExitMode(3);
        }
        return super.onExit(v);
    }

    /**
     * 检测媒体文件路径是否需要提示
     */
    public final void checkMediaPathTip() {
        // Runs at most once per install unless an exception comes before the flag is written. The
        // flag is cleared even when no files need moving.
        try {
            if (SharedPrefs.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true)) {
                if (MediaPathMigrator.getInstance(this).hasFilesToMove(this)) {
                    // The prompt appears after 2000 ms and is skipped if the activity has been
                    // destroyed by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            DialogUtils.showConfirmDialog(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the confirm action moves the files; no callback is
                                    // passed.
                                    MediaPathMigrator.getInstance(MainActivity.this).moveFiles(MainActivity.this, null);
                                }
                            }, null);
                        }
                    }, 2000);
                }
                SharedPrefs.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
            }
        } catch (Exception e) {
            // An exception skips the flag write, so the check runs again at the next creation.
            e.printStackTrace();
        }
    }
}
