/*
 * Drives the account/personal-center tab: it shows the user's name and avatar, a cloud-service
 * status card built from the user's own devices, a cloud-points count and a red dot for missing
 * permissions, and routes taps to other screens or web pages. onCreate registers for FunSDK
 * results and EventBus events. onViewCreated binds the views, hides the cloud widgets and then
 * fills them through loadCloudState, initCloudAndUserInfo and requestCloudPoints. onResume,
 * onHiddenChanged, account changes and EventBus type-13 events refresh that state again. The
 * cloudState, deviceInfo and userInfoComplete fields carry results between these callbacks and the
 * click handler.
 */
package com.sydevia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import common.app.login.helper.AccountLoginHelper;
import app.core.util.AppConfigUtils;
import lib.app.util.NetworkUtil;
import app.common.utils.PermissionUtils;
import app.common.utils.SpecialPermissionUtils;
import app.common.utils.TimeUtils;
import lib.app.manager.LoginManager;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import app.core.player.user.UserInfoLoader;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.common.ui.utils.StatusBarUtils;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Taps arrive in onClick, FunSDK replies in OnFunSDKResult, and account-helper changes in
 * onAccountChanged, which simply reruns onResume.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult, AccountLoginHelper.AccountLoginListener {
    private static final String TAG = "dzcccc";
    /**
     * Set in onAttach before super runs, and used as the context for most intents and toasts in
     * onClick and OnFunSDKResult.
     */
    public Activity activity;
    public ListSelectItem feedbackItem, xmMallItem, aboutItem, helpItem, toolsItem, shareManagerItem, lineNotifyItem;
    public LoadingDialogHelper loadingDialog;
    public ImageView userHeadView, alarmPointView;
    public ScrollForeverTextView nickNameView;
    public ListSelectItem receiveFileItem;

    public ListSelectItem thirdVoiceItem;// 第三方语音服务

    public AccountLoginHelper accountHelper;
    public EditTextDialog usernameDialog;
    /**
     * The 5046 reply updates the username dialog only when this value equals the dialog's current
     * input, so a reply for an earlier input does not overwrite the tip.
     */
    public String originalUsername = "";
    /**
     * On a successful 5070 reply this name is written to SharedPrefs, shown in the nickname view
     * and stored in DataCenter.
     */
    public String wechatUsername = "";

    public UserInfoLoader userInfoLoader;
    public TextView cloudStateView, orderView, couponView, welfareView;
    public LinearLayout cloudServiceLayout, cloudServiceTopLayout;
    public ListSelectItem appPermissionItem;

    public TextView coinCountView, privilegeTextView, cloudDiskView;
    public ImageView coinTipsView;

    /**
     * Becomes false only when the loaded profile needs both a phone and an email binding. While it
     * is false, every onResume asks userInfoLoader to load again.
     */
    public boolean userInfoComplete = false;// 是否完善了邮箱或手机号信息

    /**
     * View-level cloud state read by refreshCloudView and onClick: 0 hides the card, 1 means not
     * activated, 2 active, 3 expired. loadCloudState maps the per-device results onto these
     * values.
     */
    public int cloudState;
    /**
     * Holds the first device whose reply was "not open" or "expired". loadCloudState never clears
     * it, and onClick passes its SN when opening the cloud page.
     */
    public SDBDeviceInfo deviceInfo;

    public TextView learnMoreView;
    public ConstraintLayout centerItemListLayout;
    /**
     * Bound to the main looper so the delayed reload posted by eventBusListener runs on the UI
     * thread. Clearing all of its callbacks there turns a burst of events into a single reload.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunSDK.RegUser(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userHeadView = view.findViewById(R.id.userhead);
        nickNameView = view.findViewById(R.id.local_user);
        xmMallItem = view.findViewById(R.id.local_xm_mall);
        feedbackItem = view.findViewById(R.id.personal_feedback);
        aboutItem = view.findViewById(R.id.personal_about);
        helpItem = view.findViewById(R.id.personal_help);
        shareManagerItem = view.findViewById(R.id.personal_share_manager);
        toolsItem = view.findViewById(R.id.personal_tools);
        lineNotifyItem = view.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = view.findViewById(R.id.receive_file_manager);

        thirdVoiceItem = view.findViewById(R.id.il_third_voice_service);
        appPermissionItem = view.findViewById(R.id.app_permission);
        appPermissionItem.setOnClickListener(this);
        // The red dot lives inside the permission item's right-side extra view, so it is looked up
        // there rather than in the fragment root.
        alarmPointView=appPermissionItem.getRightExtraView().findViewById(R.id.iv_alarm_point);
        privilegeTextView = view.findViewById(R.id.tv_tv_item_desc);
        learnMoreView = view.findViewById(R.id.tv_learn_more);
        cloudStateView = view.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = view.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = view.findViewById(R.id.ll_cloud_service_top);
        orderView = view.findViewById(R.id.tv_order);
        cloudDiskView = view.findViewById(R.id.tv_cloud);
        couponView = view.findViewById(R.id.tv_coupon);
        welfareView = view.findViewById(R.id.tv_welfare);
        coinTipsView = view.findViewById(R.id.iv_coin_tips);
        coinCountView = view.findViewById(R.id.tv_coin_count);
        centerItemListLayout = view.findViewById(R.id.cl_center_item_list);

        // The coin count and the centre item list stay hidden until refreshCloudView receives a
        // state from 1 to 3.
        coinCountView.setVisibility(View.GONE);
        coinTipsView.setVisibility(UserInfoLoader.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);
        centerItemListLayout.setVisibility(View.GONE);
        learnMoreView.setText(FunSDK.TS("more") + " >");
        nickNameView.setUnderLine(false);
        learnMoreView.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        xmMallItem.setVisibility(View.GONE);

        // 如果账号已经登录，显示意见反馈，未登录隐藏意见反馈条目
        if (DataCenter.getInstance().isLoggedIn(getActivity())) {
            thirdVoiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.VISIBLE);
        } else {
            thirdVoiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.GONE);
        }

        xmMallItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        thirdVoiceItem.setOnClickListener(this);

        cloudStateView.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        cloudDiskView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        welfareView.setOnClickListener(this);
        coinCountView.setOnClickListener(this);

        // A logged-out user never triggers the device queries, so the cloud card keeps the hidden
        // state set above.
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            loadCloudState();
        }

        // initCloudAndUserInfo creates userInfoLoader, which onResume later uses. Running it here,
        // before the fragment resumes, keeps that field set in time.
        initCloudAndUserInfo();
        initUserHeadMargin();
        requestCloudPoints();
    }

    /**
     * Waits for the first layout pass, then places the avatar below the status bar. The top margin
     * is the status bar height plus 27dp and the left margin is 13dp. For example, with a 72px
     * status bar and 27dp converting to 81px, the top margin becomes 153px.
     */
    public final void initUserHeadMargin() {
        userHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyApplication.getInstance());
                int personHeadHeight = TimeUtils.dpToPx(MyApplication.getInstance(), 27);
                int marginLeft = TimeUtils.dpToPx(MyApplication.getInstance(), 13);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userHeadView.getLayoutParams();
                layoutParams.setMargins(marginLeft, statusBarHeight + personHeadHeight, 0, 0);
                userHeadView.setLayoutParams(layoutParams);
                // The listener removes itself so it runs only once. Left in place, each
                // setLayoutParams would start another layout pass and fire it again.
                userHeadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Does nothing when logged out. Otherwise it fetches the points total, with the callback tied
     * to this fragment's lifecycle, and writes a localized label followed by the whole-number
     * value into coinCountView.
     */
    public void requestCloudPoints() {
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) return;
        AppLogger.d("tag1", "请求积分");
        ServiceFactory.create(CloudInfoApi.class).getCloudPoints().enqueue(new RequestCallBack<BaseResponse>(this.getLifecycle()) {
            @Override
            public void onFail(String errMsg) {
                AppLogger.d("tag1", Thread.currentThread().getName() + "--" + errMsg);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                try {
                    // The data is parsed as a Double and cut to a long, so "120.0" shows as 120
                    // and "12.7" as 12. A null body or non-numeric data throws and is caught
                    // below, which keeps the previous text.
                    Double data = Double.valueOf(response.body().getData().toString());
                    coinCountView.setText(FunSDK.TS("TR_Cloud_Points") + " " + data.longValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        activity = context;
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (DataCenter.getInstance().isLoggedIn(getContext())) {
                loadCloudState();
            }
            requestCloudPoints();
        }
    }

    /**
     * Builds a new helper on each tap with this fragment as its listener. onResume dismisses it if
     * it is still showing, and onAccountChanged refreshes the screen afterwards.
     */
    public final void startAccountLogin() {
        accountHelper = new AccountLoginHelper(getActivity(), this);
        accountHelper.start();
    }

    public final void openLineNotify() {
        // The URL combines the app key from manifest metadata with a FunSDK string attribute. The
        // dialog is shown only when a fragment manager is available, and any exception is only
        // printed.
        try {
            if (getFragmentManager() != null) {
                String url = String.format("https://line-notify.example/line-notify/login.do?appKey=%s&userId=%s",
                        LoginManager.metaData(getContext(), "APP_KEY"), FunSDK.GetFunStrAttr(12));
                new LineWebViewDlg(url).show(getFragmentManager(), "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the fragment is detached or views are missing. It first hides every cloud
     * widget, then styles the card for the given state, then shows the shared widgets for states 1
     * to 3. State 0 and any other value leave everything hidden. For example, state 3 gives a red
     * "Renew Now" button, a red card header and the expired-privileges text.
     */
    public final void refreshCloudView(int state) {
        if (getContext() == null) {
            return;
        }
        if (cloudServiceLayout == null || coinCountView == null || coinTipsView == null || centerItemListLayout == null || cloudStateView == null) {
            return;
        }
        cloudServiceLayout.setVisibility(View.GONE);
        coinCountView.setVisibility(View.GONE);
        UserInfoLoader.shouldShowCoinTips(getActivity());
        coinTipsView.setVisibility(View.GONE);
        centerItemListLayout.setVisibility(View.GONE);
        cloudStateView.setVisibility(View.GONE);
        switch (state) {
            case 0:
                cloudServiceLayout.setVisibility(View.GONE);
                coinCountView.setVisibility(View.GONE);
                centerItemListLayout.setVisibility(View.GONE);
                break;
            case 1:
                cloudStateView.setText(FunSDK.TS("TR_Activate_Now"));
                cloudStateView.setTextColor(0xffffffff);
                cloudStateView.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                // The header background is cast to GradientDrawable and recoloured in place, so
                // the layout must give this view a shape drawable or the cast throws.
                GradientDrawable unOpenDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                unOpenDrawable.setColor(getResources().getColor(R.color.gray_52B3AF));
                cloudServiceTopLayout.setBackground(unOpenDrawable);
                privilegeTextView.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                break;
            case 2:
                cloudStateView.setVisibility(View.GONE);
                GradientDrawable openDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                openDrawable.setColor(getResources().getColor(R.color.green_52B3AF));
                cloudServiceTopLayout.setBackground(openDrawable);
                privilegeTextView.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                break;
            case 3:
                cloudStateView.setText(FunSDK.TS("TR_Renew_Now"));
                cloudStateView.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                cloudStateView.setTextColor(getResources().getColor(R.color.red_52B3AF));
                GradientDrawable expiredDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                expiredDrawable.setColor(getResources().getColor(R.color.red_52B3AF));
                cloudServiceTopLayout.setBackground(expiredDrawable);
                privilegeTextView.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                break;
        }
        // The shared widgets are shown here rather than in each case. Only the active state (2)
        // hides the action button.
        if (state >= 1 && state <= 3) {
            cloudServiceLayout.setVisibility(View.VISIBLE);
            coinCountView.setVisibility(View.VISIBLE);
            centerItemListLayout.setVisibility(View.VISIBLE);
            cloudStateView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_permission:
                getActivity().startActivity(new Intent(getActivity(), PermissionListActivity.class));
                break;
            case R.id.local_xm_mall:
                // A network state of 0 is treated as offline: a toast is shown and nothing opens.
                if (NetworkUtil.getNetworkState(activity) == 0) {
                    Toast.makeText(activity, FunSDK.TS("network_disabled"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(activity, WebMallActivity.class));
                break;
            // 意见反馈
            case R.id.personal_feedback:
                Intent it = new Intent(activity, FeedbackWebViewActivity.class);
                // Passes "home" under the jump-path key so the feedback screen knows where it was
                // opened from.
                it.putExtra("feedback_jump_path_name", "home");
                startActivity(it);
                break;
            // 关于
            case R.id.personal_about:
                startActivity(new Intent(activity, AboutAppActivity.class));
                break;
            // 帮助中心
            case R.id.personal_help:
                startActivity(new Intent(activity, HelpWebActivity.class));
                break;
            //共享管理
            case R.id.personal_share_manager:
                startActivity(new Intent(activity, ShareManagerActivity.class));
                break;
            case R.id.personal_tools:
                startActivity(new Intent(activity, PersonalToolsActivity.class));
                break;
            case R.id.linked_line_notify_set:
                openLineNotify();
                break;
            case R.id.receive_file_manager:
                Intent intent = new Intent(activity, ReceiveFileActivity.class);
                // The value 1 under the jump-from key tells the receive-file screen it was opened
                // from this tab.
                intent.putExtra("receive_file_jump_from", 1);
                startActivity(intent);
                break;
            case R.id.il_third_voice_service:
                startActivity(new Intent(getContext(), ThirdServiceActivity.class));
                break;
            case R.id.tv_cloud_state:
                // For not-activated (1) or expired (3) states, the main activity switches to its
                // tab index 2. For an active service, the new or old cloud web page is opened for
                // deviceInfo's SN. The click is reported with the current state in every case,
                // including 0.
                if (cloudState == 1 || cloudState == 3) {
                    ((MainActivity) getActivity()).switchTab(2);
                } else if (cloudState == 2) {
                    Intent intent1;
                    if (TimeUtils2.isNewCloudPlatform()) {
                        intent1 = new Intent(getContext(), CloudWebActivity.class);
                    } else {
                        intent1 = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    intent1.putExtra("devId", deviceInfo.getSN());
                    intent1.putExtra("goodsType", "xmc.css");
                    startActivity(intent1);
                }
                new EventTracker(EventType.CLICK_MY_CLOUD_STATE).put("state", cloudState).report();
                break;
            case R.id.tv_learn_more:
                ((MainActivity) getActivity()).switchTab(2);
                new EventTracker(EventType.CLICK_MY_NO_AD_CLOUD).report();
                break;
            case R.id.tv_order:
                // Each H5 entry passes a base URL, a localized title, a route name and an optional
                // fragment class that BaseH5Activity hosts.
                BaseH5Activity.startH5WithRouting(getActivity(), "https://store-api.example/index", FunSDK.TS("TR_Cloud_Order"), "order", null);
                new EventTracker(EventType.CLICK_MY_ORDER).report();
                break;
            case R.id.tv_cloud:
                new EventTracker(EventType.CLICK_MY_DISK).report();
                BaseH5Activity.startH5WithRouting(getActivity(), "https://store-api.example/index", FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage", H5CloudStoreFragment.class);
                break;
            case R.id.tv_coupon:
                BaseH5Activity.startH5WithRouting(getActivity(), "https://store-api.example/index", FunSDK.TS("TR_Cloud_Coupon"), "coupons", null);
                new EventTracker(EventType.CLICK_MY_COUPON).report();
                break;
            case R.id.tv_welfare:
            // Welfare and the coin count open the same points page and differ only in the
            // analytics event they report.
            case R.id.tv_coin_count:
                BaseH5Activity.startH5WithRouting(getActivity(), "https://points-mall.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
                if (v.getId() == R.id.tv_coin_count) {
                    new EventTracker(EventType.CLICK_MY_POINT).report();
                } else {
                    new EventTracker(EventType.CLICK_MY_WELFARE).report();
                }
                break;
            // Tapping either the nickname or the avatar starts the account login flow.
            case R.id.local_user:
            case R.id.userhead:
                startAccountLogin();
                break;
        }
    }

    /**
     * Puts back the default avatar. initCloudAndUserInfo calls it each time it runs.
     */
    public final void resetUserHead() {
        userHeadView.setImageResource(R.drawable.userhead_logo_big);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            if (DataCenter.getInstance().getUserInfo() != null) {// avoid nullPoint exception
                if (!TextUtils.isEmpty(DataCenter.getInstance().getUserInfo().getNickName())) {
                    nickNameView.setText(DataCenter.getInstance().getUserInfo().getNickName());
                } else {
                    nickNameView.setText(TimeUtils2.formatUserName(DataCenter.getInstance().getUserInfo().getUserName()));
                }
            } else {
                nickNameView.setText(TimeUtils2.formatUserName(DataCenter.getInstance().getUserName()));
            }
            nickNameView.setTextColor(getResources().getColor(R.color.theme_color));
            // userInfoLoader is assigned in initCloudAndUserInfo during onViewCreated, so this
            // path depends on the view having been created first.
            if (!userInfoComplete) {
                userInfoLoader.load();
            }
        } else {
            int currentMode = DataCenter.getInstance().getLoginType(getContext());
            if (currentMode == 2) {// 游客模式
                nickNameView.setText(FunSDK.TS("login_visit"));
            } else {
                nickNameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
        Log.d(TAG, "onResume: ");
        if (accountHelper != null && accountHelper.isShowing())
            accountHelper.dismiss();
        refreshPermissionAlarm();
    }

    @Override
    public void onAccountChanged() {
        this.onResume();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialogHelper.getInstance(activity).dismiss();
        if (msg.arg1 == -214313) return 0;
        
        // handle error
        if (msg.arg1 < 0 && msgContent.seq < 69905) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        
        // handle success
        switch (msg.what) {
            // 校验用户名是否已注册
            case 5046:
                // A negative 5046 result marks the username as taken and disables confirm in grey.
                // A non-negative result restores the hint and enables confirm in the theme colour.
                if (originalUsername.equals(usernameDialog.getInputText())) {
                    if (msg.arg1 < 0) {
                        usernameDialog.setTipText(FunSDK.TS("already_register_username"));
                        usernameDialog.setTipTextColor(getResources().getColor(R.color.red));
                        usernameDialog.setConfirmEnabled(false, getResources().getColor(R.color.hint_color));
                    } else {
                        usernameDialog.setTipText(FunSDK.TS("Modify_The_Username_Tips"));
                        usernameDialog.setTipTextColor(getResources().getColor(R.color.black));
                        usernameDialog.setConfirmEnabled(true, getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            // 更新微信用户信息
            case 5070:
                // After the name is saved, onResume runs again and sets the nickname by its own
                // order, so a cached profile nickname can replace the text set here.
                Toast.makeText(activity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                SharedPrefs.getInstance(activity).putString("user_sys_username_wechat", wechatUsername);
                nickNameView.setText(wechatUsername);
                DataCenter.getInstance().setUserName(wechatUsername);
                this.onResume();
                break;
        }
        
        return 0;
    }

    /**
     * The permission item is hidden on API 22 and below, but the dot is still computed. From API
     * 29 the dot shows if the display-popup check, the background-popup check, the app permission
     * check or the runtime group fails. The group is the media, notification and nearby-Wi-Fi set
     * on API 33 and above, and the older storage set otherwise. Below API 29 only the older set
     * and isPermissionEnabled are checked. For example, on API 34 with the camera denied, the dot
     * is visible.
     */
    public void refreshPermissionAlarm(){
        if(Build.VERSION.SDK_INT<=22){
            appPermissionItem.setVisibility(View.GONE);
        }
        String[] noticePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        if(Build.VERSION.SDK_INT>=29){
             boolean isOpenNotice =true;
             String[] basePermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                     Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.ACCESS_FINE_LOCATION,
                     Manifest.permission.NEARBY_WIFI_DEVICES};
            if(Build.VERSION.SDK_INT>=33){
                // blankj's isGranted returns true only when every listed permission is granted, so
                // one denial is enough to show the dot.
                if(!com.blankj.utilcode.util.PermissionUtils.isGranted(basePermission)){
                     isOpenNotice = false;
                }
            }else{
                if(!com.blankj.utilcode.util.PermissionUtils.isGranted(noticePermission)){
                     isOpenNotice = false;
                }
            }

            if(!SpecialPermissionUtils.isDisplayPopupAllowed(getContext())||!isOpenNotice||!SpecialPermissionUtils.isBackgroundPopupAllowed(getContext()) || !PermissionUtils.isPermissionEnabled(getContext())){
                alarmPointView.setVisibility(View.VISIBLE);
            }else{
                alarmPointView.setVisibility(View.GONE);
            }
        }else{
            if(!com.blankj.utilcode.util.PermissionUtils.isGranted(noticePermission) || !PermissionUtils.isPermissionEnabled(getContext())){
                alarmPointView.setVisibility(View.VISIBLE);
            }else{
                alarmPointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the card to hidden, then queries the cloud service of each device that is not shared.
     * Server states map to view states as 1 to 2 (active), 3 to 1 (not activated) and 2 to 3
     * (expired). Any active reply updates the card at once. When the counter returns to zero, the
     * card is set with active ranked above not-activated and not-activated above expired. For
     * example, if one device replies 3 and another replies 2, the final state is 1.
     */
    public final void loadCloudState() {
        cloudState = 0;
        refreshCloudView(cloudState);
        List<SDBDeviceInfo> deviceInfoList = DataCenter.getInstance().getDeviceList();
        // With no devices, or only shared ones, the method stops and the card stays hidden with
        // cloudState 0.
        if (deviceInfoList == null || deviceInfoList.isEmpty()) return;
        List<SDBDeviceInfo> tempList = new ArrayList<>();
        for (SDBDeviceInfo sdbDeviceInfo : deviceInfoList) {
            if (!sdbDeviceInfo.isSharedDev()) {
                tempList.add(sdbDeviceInfo);
            }
        }
        int totalCount = tempList.size();
        if (totalCount == 0) return;

        // Single-element arrays let the anonymous callbacks set these flags, because captured
        // locals must be effectively final.
        boolean[] isCloudOpen = {false};
        boolean[] isCloudNotOpen = {false};
        boolean[] isCloudExpired = {false};
        AtomicInteger checkedDeviceCount = new AtomicInteger();
        checkedDeviceCount.set(0);
        for (SDBDeviceInfo sdbDeviceInfo : tempList) {
            // The counter goes up once per query and down once per reply. The summary below runs
            // when a reply brings it to zero.
            checkedDeviceCount.incrementAndGet();
            CloudDeviceManager.getInstance().queryServiceInfo(getContext(),
                    sdbDeviceInfo.getSN(), false, new CloudInfoCallback<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            checkedDeviceCount.decrementAndGet();
                            // A null result still counts as a reply but sets no flag. If no reply
                            // carries state 1, 2 or 3, cloudState stays 0.
                            if (result != null) {
                                int state = CloudDeviceManager.getInstance().getCloudState(result);
                                if (state == 1) {
                                    isCloudOpen[0] = true;
                                    cloudState = 2;
                                    refreshCloudView(cloudState);
                                } else if (state == 3) {
                                    isCloudNotOpen[0] = true;
                                    if (deviceInfo == null) {
                                        deviceInfo = sdbDeviceInfo;
                                    }
                                } else if (state == 2) {
                                    isCloudExpired[0] = true;
                                    if (deviceInfo == null) {
                                        deviceInfo = sdbDeviceInfo;
                                    }
                                }
                            }
                            if (checkedDeviceCount.get() <= 0) {
                                if (isCloudOpen[0]) {
                                    cloudState = 2;
                                    refreshCloudView(cloudState);
                                } else if (isCloudNotOpen[0]) {
                                    cloudState = 1;
                                    refreshCloudView(cloudState);
                                } else if (isCloudExpired[0]) {
                                    cloudState = 3;
                                    refreshCloudView(cloudState);
                                }
                            }
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        if (event == null || isDestroyed()) return;
        if (event.type == 13) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> loadCloudState(), 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    public final void initCloudAndUserInfo() {
        // Sets which entries are visible. The cloud disk follows CloudMemberData, help and share
        // management need both a feature flag and a login, Line Notify appears only for login type
        // 8, and receive-file only on Android Q and above.
        boolean cloudDiskCanShow = CloudMemberData.isCloudDiskOpen();
        cloudDiskView.setVisibility(cloudDiskCanShow ? View.VISIBLE : View.GONE);
        FunSDK.Log("CloudDisk openCloud = " + cloudDiskCanShow);
        DataCenter.getInstance().getDeviceList();
        if (AppConfigUtils.hasFeature(getContext(), "SUPPORT_HELP") && DataCenter.getInstance().isLoggedIn(getContext())) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }
        if (AppConfigUtils.hasFeature(getContext(), "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isLoggedIn(getActivity())) {
            shareManagerItem.setVisibility(View.VISIBLE);
        } else {
            shareManagerItem.setVisibility(View.GONE);
        }

        if (DataCenter.getInstance().getLoginType(getContext()) == 8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            receiveFileItem.setVisibility(View.VISIBLE);
        } else {
            receiveFileItem.setVisibility(View.GONE);
        }
        userInfoLoader = UserInfoLoader.getInstance(getActivity());
        // In the profile callback, the nickname wins over the formatted username. The profile is
        // stored in DataCenter only when one of the two is non-empty, and exceptions from the view
        // updates are only printed.
        userInfoLoader.setCallback(new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                if (bean == null) return;
                try {
                    // Completeness is false only when both bindings are missing; a profile missing
                    // just one of them counts as complete and stops further reloads in onResume.
                    if (bean.isNeedBindPhone() && bean.isNeedBindEmail()) {
                        userInfoComplete = false;
                    } else {
                        userInfoComplete = true;
                    }
                    if (!TextUtils.isEmpty(bean.getNickName())) {
                        DataCenter.getInstance().setUserInfo(bean);
                        nickNameView.setUnderLine(false);
                        nickNameView.setText(bean.getNickName());
                        nickNameView.setTextColor(getResources().getColor(R.color.theme_color));
                    } else {
                        if (!TextUtils.isEmpty(bean.getUserName())) {
                            DataCenter.getInstance().setUserInfo(bean);
                            nickNameView.setUnderLine(false);
                            nickNameView.setText(TimeUtils2.formatUserName(bean.getUserName()));
                            nickNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The avatar is always reset to the default image here; the code shown never loads a
        // profile picture.
        resetUserHead();
    }

}
