/*
 * Runs the app's launch screen: onCreate binds views, then either shows the privacy agreement
 * dialog or, once consent is stored, builds a WelcomePresenter and calls init. init first sends
 * the launch Intent through handleLaunchIntent and handleIntent. These hand push alarms, deep-link
 * serials, QR login requests, desk shortcut ids and shared files either to a running MainActivity
 * or into DataCenter. Only when nothing consumed the Intent does the presenter load the ad,
 * reporting back through onAdLoaded, onAdCountdown and onAdSkipped. The failure, countdown-end and
 * skip paths call openLoginPage, which finishes this screen, and mAdShown makes a later onRestart
 * go straight to the login page.
 */
package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.dialog.WebViewDlg;

import app.base.ui.KeyboardUtils;
import app.base.util.ClickGuard;
import app.base.util.TimeUtils2;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.main.common.ad.bean.AdLinkType;
import app.main.common.ad.bean.AdType;
import app.main.common.lifecycle.AppStatusManager;
import app.core.dialog.DialogUtils;
import app.main.feature.event.LinkEvent;
import app.main.feature.welcome.contract.WelcomeView;
import app.main.feature.welcome.presenter.WelcomePresenter;
import app.main.network.StatisticsApi;
import app.main.util.PrivacyUtils;
import app.common.ui.utils.StatusBarUtils;
import app.security.SignUtils;
import app.view.loading.LoadingUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * 欢迎页：隐私政策弹窗、启动广告和引导页
 */
public class WelcomePageActivity extends FragmentActivity implements WelcomeView {

    /*======================================== View =======================================*/
    // 导航栏
    public XTitleBar mTitleBar;
    /**
     * Lives inside the title bar; made visible only for interstitial link types and hidden again
     * when the countdown ends or the ad is skipped.
     */
    public BtnColorBK mBtnSkipAd;
    public ImageView mIvLogo;//展示层图片
    /**
     * Its length sets both the guide pager's page count and the page that reveals the enter
     * button; with these three images, selecting position 2 shows it.
     */
    public int[] mGuideImages = new int[]{R.drawable.ic_start_up_guide_1, R.drawable.ic_start_up_guide_2, R.drawable.ic_start_up_guide_3};//引导图片
    public ViewGroup mFlGuide;
    public BtnColorBK mBtnEnterApp;
    public ViewPager mViewPagerGuide;//展示层
    /**
     * Screen size captured in onCreate and handed to the presenter in startAdLoading before it
     * starts.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Set when the ad page is opened or the ad is skipped; init checks it first, so coming back to
     * this screen opens the login page instead of loading the ad again.
     */
    public boolean mAdShown;
    /**
     * Created only once consent is stored, so it is still null while the privacy dialog is up;
     * startAdLoading, showAdvertisement, onPause and onDestroy check for that.
     */
    public WelcomePresenter mAdPresenter;

    /**
     * Order matters here: the orientation unlock runs before super.onCreate, and
     * setupClickListeners uses the views that bindViews just found, so it must follow it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 8.0 上透明主题的 Activity 解除屏幕方向锁定
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
                isTranslucentActivity()) {
            unlockScreenOrientation();
        }

        super.onCreate(savedInstanceState);
        // Even when this finishes and restarts the task, the rest of onCreate still runs on this
        // instance.
        relaunchIfNeeded();
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }
        // Read before initAfterPrivacy because that call may reach startAdLoading, which passes
        // these values to the presenter.
        mWidth = TimeUtils2.getScreenWidth(this);
        mHeight = TimeUtils2.getScreenHeight(this);
        LoadingUtil.init(this);
        setContentView(R.layout.activity_welcome_page);
        bindViews();
        setupClickListeners();
        initAfterPrivacy();
        setupStatusBar();
        KeyboardUtils.hindInputMod(findRootView());
    }


    /**
     * Prefers the layoutRoot view. Without it, it climbs from the focused view's parent up to the
     * topmost ViewParent, casting each one to ViewGroup. If the focused view has no parent, the
     * focused view itself is returned. With no layoutRoot and no focus, the result is null.
     */
    public ViewGroup findRootView() {
        ViewGroup rootView = findViewById(R.id.layoutRoot);
        if (rootView == null) {
            View curFocus = getCurrentFocus();
            if (curFocus != null) {
                ViewParent parent = curFocus.getParent();
                if (parent != null) {
                    rootView = (ViewGroup) parent;
                    //找根布局
                    while ((parent = rootView.getParent()) != null) {
                        rootView = (ViewGroup) parent;
                    }
                } else {
                    rootView = (ViewGroup) curFocus;
                }
            }
        }
        return rootView;
    }

    /**
     * When AppStatusManager reports that a restart is needed, a fresh copy of this activity is
     * started with NEW_TASK and CLEAR_TASK. That combination drops every activity in the current
     * task, and this instance finishes.
     */
    public final void relaunchIfNeeded() {
        final boolean isAppWasForground = AppStatusManager.getInstance().needRestart(this);
        if (isAppWasForground) {
            final Intent intent = new Intent(WelcomePageActivity.this, WelcomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    /**
     * fl_ad is looked up into a local only; the skip button is searched inside the title bar, so
     * the title bar must be bound first.
     */
    public final void bindViews() {
        mTitleBar = findViewById(R.id.xb_welcome);
        mIvLogo = findViewById(R.id.iv_logo);
        ViewGroup flAd = findViewById(R.id.fl_ad);
        mFlGuide = findViewById(R.id.fl_guide);
        mBtnEnterApp = findViewById(R.id.btn_enter_app);
        mBtnSkipAd = mTitleBar.findViewById(R.id.skip_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, the title bar is pushed down by the status bar height so its content
            // starts below the status bar that setupStatusBar makes immersive.
            mTitleBar.setPadding(0, TimeUtils2.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Uses reflection to read the window style attributes through the internal R$styleable.Window
     * array, then calls the hidden ActivityInfo.isTranslucentOrFloating on them. Any failure, such
     * as a missing class, field or method, is logged and the result stays false.
     */
    public final boolean isTranslucentActivity() {
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowStyle = styleableClass.getField("Window");
            TypedArray typedArray = obtainStyledAttributes((int[]) windowStyle.get(null));
            Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentMethod.setAccessible(true);
            isTranslucent = (boolean) isTranslucentMethod.invoke(null, typedArray);
            isTranslucentMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    /**
     * Uses reflection to rewrite Activity's private mActivityInfo so its screen orientation is
     * SCREEN_ORIENTATION_UNSPECIFIED. Returns true on success and false when reflection throws.
     * onCreate calls it before super.onCreate.
     */
    public final boolean unlockScreenOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With consent already stored, this builds the presenter and runs init. Otherwise it only
     * shows the dialog, and the listener given here opens the login page after the user agrees. In
     * that case, launch Intent handling and the ad are both skipped.
     */
    public final void initAfterPrivacy() {
        //判断是否同意了隐私政策
        if (PrivacyUtils.isAgreed(this)) {
            mAdPresenter = new WelcomePresenter(this);
            init();//进来之后直接跳转到此处
        } else {
            showPrivacyDialog(new View.OnClickListener() {
                /**
                 * 进行登录操作
                 */
                @Override
                public void onClick(View v) {
                    openLoginPage();
                }
            });
        }
    }

    /**
     * 注意设置空格
     */
    public final void showPrivacyDialog(OnClickListener onClickListener) {
        // The message is foo, agreement title, "and" word, policy title and bar joined by single
        // spaces. The span offsets below are lengths of the same prefixes, so any change to the
        // separators here must be made there too.
        String foo = String.format(FunSDK.TS("TR_Privacy_Tips_One"),
                getResources().getString(R.string.app_name));
        String bar = FunSDK.TS("TR_Privacy_Tips_Two");

        String content = foo + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy") + " " + bar;
        SpannableString s = new SpannableString(content);

        // The span starts at foo.length(), on the space before the title. For example, with foo at
        // 20 characters and an agreement title of 8, it covers [20, 29).
        s.setSpan(new LinkClickSpan(view -> {
            showServiceAgreement(view);
        }), foo.length(), (foo + " " + FunSDK.TS("TR_Service_Agreement")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The start skips foo, the agreement title, the "and" word and their three separators, and
        // the end adds the policy title. For example, with lengths 20, 8, 3 and 6, the span covers
        // exactly the title at [34, 40).
        s.setSpan(new LinkClickSpan(view -> {
            showPrivacyPolicy(view);
        }), (foo + " " + FunSDK.TS("TR_Service_Agreement")
                + " " + FunSDK.TS("TR_And") + " ").length(),
                (foo + " " + FunSDK.TS("TR_Service_Agreement")
                        + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Disagree stores consent as false and closes the screen. Agree runs app-level and network
        // SDK initialisation only while consent is not yet stored, so a second tap does not
        // initialise twice.
        DialogUtils.showAgreementDialog(this, s, FunSDK.TS("Disagree_And_Quit_App"), FunSDK.TS("Agree"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyUtils.setAgreed(WelcomePageActivity.this, false);
                finish();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PrivacyUtils.isAgreed(WelcomePageActivity.this)) {
                    if (MyApplication.getInstance() != null) {
                        // Both initialisations run before consent is stored, and consent is stored
                        // only when MyApplication.getInstance() returned an instance.
                        MyApplication.getInstance().initAfterPrivacy();
                        FunSDK.MyInitNetSDK();
                        PrivacyUtils.setAgreed(WelcomePageActivity.this, true);
                    }
                }
                // The caller's listener runs whether or not consent was newly stored by this tap.
                if (null != onClickListener) {
                    onClickListener.onClick(v);
                }
            }
        }, false);
    }

    /**
     * Shows the agreement page as a dialog fragment on top of the agreement dialog; the clicked
     * view is not used.
     */
    private void showServiceAgreement(View view) {
        WebViewDlg dialog = new WebViewDlg(PrivacyUtils.getServiceAgreementUrl(WelcomePageActivity.this), FunSDK.TS("TR_Service_Agreement"));
        dialog.show(getSupportFragmentManager(), "Service_Agreement");
    }

    /**
     * Same as showServiceAgreement but with the privacy policy URL and its own fragment tag.
     */
    private void showPrivacyPolicy(View view) {
        WebViewDlg dialog = new WebViewDlg(PrivacyUtils.getPrivacyPolicyUrl(WelcomePageActivity.this), FunSDK.TS("TR_Privacy_Policy"));
        dialog.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Also called from onRestart, so coming back here repeats this decision. Once the user has
     * left for the ad or skipped it, login opens at once. Otherwise a consumed launch Intent
     * closes the screen, and an unconsumed one starts the ad.
     */
    public final void init() {
        if (mAdShown) {
            openLoginPage();
            return;
        }
        if (!handleLaunchIntent()) {
            startAdLoading();
        } else {
            finish();
        }
    }

    /**
     * When another activity sits below this one in the task and the Intent is the launcher's MAIN
     * one, this copy simply finishes. As task root, an "isShowAPP" extra of false (default true)
     * also finishes silently. Returns false only for a null Intent or when handleIntent declines.
     * For example, a launcher tap while the app is already running yields true.
     */
    public final boolean handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!isTaskRoot()) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
                return handleIntent(intent);
            } else {
                boolean isShowAPP = intent.getBooleanExtra("isShowAPP", true);
                if (isShowAPP) {
                    return handleIntent(intent);
                } else {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Branches on the action and extras. Returning true makes init finish this screen. Branches
     * that only store data in DataCenter fall through to return handled, which stays false, so the
     * ad and login flow continues.
     */
    public final boolean handleIntent(Intent intent) {
        String receiveFileAction = intent.getAction();
        String deskDevId = intent.getStringExtra("DESK_DEVICE_ID");
        boolean handled = false;
        // A desk shortcut id is posted over EventBus while MainActivity runs, and the screen
        // closes; otherwise it is parked in DataCenter.
        if (Intent.ACTION_VIEW.equals(receiveFileAction) && !TextUtils.isEmpty(deskDevId)) {
            // 手机桌面配置功能——数据处理
            if (((MyApplication) getApplication()).isActivityRunning(MainActivity.class)) {
                // 应用处于开启状态
                EventBus.getDefault().post(new EventDeskDeviceId(deskDevId));
                finish();
                return true;
            }
            // 应用处于未开启状态
            DataCenter.getInstance().setDeskDeviceId(deskDevId);
        } else if ("xm.intent.action.Push".equals(receiveFileAction)) {
            // While MainActivity runs, the alarm extras are posted one second later and this
            // screen closes right away. Otherwise they are packed into a PushMsgBean stored in
            // DataCenter.
            if (((MyApplication) getApplication()).isActivityRunning(MainActivity.class)) {
                handlePushIntentDelayed(intent);
                finish();
                return true;
            }
            {
                //消息推送通知——数据处理
                String sn = intent.getStringExtra("alarmSn");
                String alarmId = intent.getStringExtra("alarmId");
                String event = intent.getStringExtra("alarmEvent");
                String time = intent.getStringExtra("alarmTime");
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setSn(sn);
                pushMsgBean.setAlarmID(alarmId);
                pushMsgBean.setAlarmEvent(event);
                pushMsgBean.setAlarmTime(time);
                DataCenter.getInstance().setPushMsg(pushMsgBean);
            }
        } else if (Intent.ACTION_VIEW.equals(receiveFileAction)) {
            // Content and file URIs go to ReceiveFileActivity with the whole original Intent as an
            // extra. An empty scheme, or one that matches neither branch, falls through to the
            // query parameter checks below.
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)
                            || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                        Intent intent1 = new Intent(this, ReceiveFileActivity.class);
                        intent1.putExtra("receive_file_intent", intent);
                        startActivity(intent1);
                        return true;
                    } else if ("applink.example".equals(scheme)) {
                        if (((MyApplication) getApplication()).isActivityRunning(MainActivity.class)) {
                            final String path = uri.toString().replace("applink.example://", "");
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LinkEvent(path));
                                }
                            });
                            finish();
                            return true;
                        }
                        // Without a running MainActivity nothing is stored for this link, and the
                        // normal flow goes on.
                        return false;
                    }
                }

                // Read once and reused by the push, serial and QR login branches below.
                boolean isStart = ((MyApplication) getApplication()).isActivityRunning(MainActivity.class);
                // Mirrors the extras-based push branch but reads the same four alarm fields from
                // query parameters.
                if ("xm.intent.action.Push".equals(uri.getQueryParameter("action")))//处理通过uri启动
                {
                    //判断 是否打开APP ，没有则打开
                    if (isStart) {
                        handlePushUriDelayed(uri);
                        finish();
                        return true;
                    }
                    //消息推送通知——数据处理
                    String sn = uri.getQueryParameter("alarmSn");
                    String alarmId = uri.getQueryParameter("alarmId");
                    String event = uri.getQueryParameter("alarmEvent");
                    String time = uri.getQueryParameter("alarmTime");
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(sn);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmEvent(event);
                    pushMsgBean.setAlarmTime(time);
                    DataCenter.getInstance().setPushMsg(pushMsgBean);
                } else {
                    //添加扫码添加序列号
                    String sn = uri.getQueryParameter("sn");
                    // A serial that passes TimeUtils2.isValidSn is stored whether or not
                    // MainActivity runs; SnAddDevActivity opens only when it does. A missing or
                    // invalid serial moves on to the QR login check.
                    if ((sn != null) && (TimeUtils2.isValidSn(sn))) {
                        DataCenter.getInstance().setScanSn(sn);
                        //如果MainActivity 在运行状态，才跳转
                        if (isStart) {
                            openActivity(SnAddDevActivity.class);
                            finish();
                            return true;
                        }
                    } else if (!TextUtils.isEmpty(uri.getQueryParameter("code")) && !TextUtils.isEmpty(uri.getQueryParameter("loginOs"))) {
                        // 扫码登录电脑/电视端
                        Intent confirm = new Intent(this, LoginConfirmActivity.class).putExtra("loginOs", uri.getQueryParameter("loginOs"))
                                .putExtra("code", uri.getQueryParameter("code"));
                        // Opened now while MainActivity runs; else MainActivity opens it after the login, as the serial.
                        if (isStart) {
                            startActivity(confirm);
                            return true;
                        }
                        DataCenter.getInstance().qrLogin = confirm;
                    }
                }
            }
        } else {
            // Shared content with a MIME type is forwarded to ReceiveFileActivity in the same way
            // as content and file URIs.
            if (Intent.ACTION_SEND == intent.getAction() && intent.getType() != null) {
                Intent intent1 = new Intent(this, ReceiveFileActivity.class);
                intent1.putExtra("receive_file_intent", intent);
                startActivity(intent1);
                return true;
            } else {
                //如果直接启动Main页面，用于俄罗斯登录部分
                if (getApplication() instanceof MyApplication) {
                    // If MainActivity already runs, the country code is "RU" (case ignored) and no
                    // "xmApp" extra is present, the launch is reported as RU_ERROR_LOGIN with its
                    // action, and the screen finishes.
                    boolean isStart = ((MyApplication) getApplication()).isActivityRunning(MainActivity.class);
                    String language = TimeUtils2.getCountryCode();
                    String xmApp = intent.getStringExtra("xmApp");
                    if (isStart && language.equalsIgnoreCase("RU") && TextUtils.isEmpty(xmApp)) {
                        new EventTracker(EventType.RU_ERROR_LOGIN).put("action", intent.getAction()).report();
                        finish();
                        return true;
                    }
                }
            }

        }
        return handled;
    }

    /**
     * The ad-failure, countdown, skip, enter-app and first-consent paths all end here. It sets
     * AppStatusManager to status 1, passes this class's simple name as "fromActivity" and finishes
     * this screen.
     */
    public final void openLoginPage() {
        AppStatusManager.getInstance().setStatus(1);
        Intent intent2 = new Intent(this, LoginPageActivity.class);
        intent2.putExtra("fromActivity", this.getClass().getSimpleName());
        startActivity(intent2);
        finish();
    }

    /**
     * 延迟分发推送消息
     */
    public final void handlePushIntentDelayed(final Intent intent) {
        // The Handler is bound to the calling thread's looper, and the Runnable keeps the Intent.
        // It fires one second later, after this activity has already finished, and posts to
        // EventBus only when alarmSn is present.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sn = intent.getStringExtra("alarmSn");
                if (sn != null) {
                    String alarmId = intent.getStringExtra("alarmId");
                    String event = intent.getStringExtra("alarmEvent");
                    String time = intent.getStringExtra("alarmTime");
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(sn);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmEvent(event);
                    pushMsgBean.setAlarmTime(time);
                    EventBus.getDefault().post(pushMsgBean);
                }
            }
        }, 1000);
    }

    /**
     * Uri counterpart of handlePushIntentDelayed: a null Uri returns at once, and the alarm fields
     * come from query parameters.
     */
    public final void handlePushUriDelayed(final Uri uri) {
        if (null == uri) return;
        // 解析URI中的消息
        new Handler().postDelayed(() -> {
            String sn = uri.getQueryParameter("alarmSn");
            if (sn != null) {
                String alarmId = uri.getQueryParameter("alarmId");
                String event = uri.getQueryParameter("alarmEvent");
                String time = uri.getQueryParameter("alarmTime");
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setSn(sn);
                pushMsgBean.setAlarmID(alarmId);
                pushMsgBean.setAlarmEvent(event);
                pushMsgBean.setAlarmTime(time);
                EventBus.getDefault().post(pushMsgBean);
            }
        }, 1000);
    }

    /**
     * 去进行广告展示
     */
    public final void startAdLoading() {
        // The screen size must reach the presenter before start. With no presenter yet, because
        // consent is missing, nothing loads.
        if (mAdPresenter != null) {
            mAdPresenter.setScreenSize(mWidth, mHeight);
            mAdPresenter.start();
        }
    }

    /**
     * A failed load goes straight to login. GIF ads are fetched from adImgUrl by Glide into
     * mIvLogo; both listener methods return false, so Glide keeps its default handling. Other
     * types show the given Bitmap. A null Bitmap clears the view, and a recycled one leaves the
     * view unchanged. Load errors are logged, and the skip button is still shown for INTERSTITAL
     * links.
     */
    @Override
    public void onAdLoaded(boolean result, Bitmap adImg, final String adImgUrl, final String adUrl, AdType adType, long skipTime, AdLinkType linkType) {
        if (result) {
            try {
                if (adType == AdType.PIC_GIF) {
                    RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
                    requestBuilder.load(adImgUrl);
                    requestBuilder.listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                    requestBuilder.into(mIvLogo);
                } else {
                    if (adImg == null) {
                        mIvLogo.setImageBitmap(null);
                    } else if (!adImg.isRecycled()) {
                        mIvLogo.setImageBitmap(adImg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (linkType == AdLinkType.INTERSTITAL) {
                mBtnSkipAd.setVisibility(View.VISIBLE);
            }

        } else {
            openLoginPage();
        }
    }

    /**
     * The label is the seconds left, then the translated skip text, for example "3 Skip" when 3
     * seconds remain. At zero or below, the button hides and login opens.
     */
    @Override
    public void onAdCountdown(int leftSecond) {
        String tips = leftSecond + " " + FunSDK.TS("Skip");
        mBtnSkipAd.setText(tips);
        if (leftSecond <= 0) {
            mBtnSkipAd.setVisibility(View.GONE);
            openLoginPage();
        }
    }

    /**
     * Setting mAdShown first means a later init goes directly to login.
     */
    @Override
    public void onAdSkipped() {
        mAdShown = true;
        mBtnSkipAd.setText(FunSDK.TS("Skip"));
        mBtnSkipAd.setVisibility(View.GONE);
        openLoginPage();
    }

    /**
     * Only an agreed result shows the guide container and builds its pager; false changes nothing.
     */
    @Override
    public void onAgreementResult(boolean agreed) {
        if (agreed) {
            mFlGuide.setVisibility(View.VISIBLE);
            setupGuidePages();
        }
    }

    /**
     * An offscreen limit of 2 keeps all three guide pages alive from any position. The enter
     * button fades in with the "show" animation only on the last page; for example, position 2
     * gives 2 + 1 == 3, and any other page hides it.
     */
    public final void setupGuidePages() {
        mViewPagerGuide = findViewById(R.id.guide_viewpager);
        mViewPagerGuide.setOffscreenPageLimit(2);
        mViewPagerGuide.setAdapter(new GuidePagerAdapter());
        mViewPagerGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position + 1 == mGuideImages.length) {
                    mBtnEnterApp.setVisibility(View.VISIBLE);
                    mBtnEnterApp.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show));
                } else {
                    mBtnEnterApp.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On M and above it sets the status bar mode and style; below M it only colours the bar black.
     * Immersive mode applies in both cases, and any exception is logged so onCreate continues.
     */
    public void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setStatusBarMode(this, true);
                StatusBarUtils.applyStatusBarStyle(this);
            } else {
                //低于M，不支持变色
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setImmersive(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A logo tap opens the ad only while ClickGuard reports a count of at most 1 for the logo's
     * hash code. Both the skip and the enter buttons stop the presenter before opening login.
     */
    public final void setupClickListeners() {
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.getInstance().getClickCount(WelcomePageActivity.this, mIvLogo.hashCode()) <= 1) {
                    showAdvertisement();
                }
            }
        });

        mBtnSkipAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdPresenter.stop();
                openLoginPage();
            }
        });

        mBtnEnterApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdPresenter.stop();
                openLoginPage();
            }
        });

    }

    /**
     * Returns early when there is no presenter, the ad is not clickable or its URL is empty.
     * Parsing with java.net.URL makes a malformed address throw, which resumes the countdown and
     * leaves mAdShown false. On success, AdvertisementActivity gets the parsed URL as text, and
     * mAdShown makes the next onRestart open login.
     */
    public final void showAdvertisement() {
        if (mAdPresenter == null) {
            return;
        }
        if (!mAdPresenter.isAdClickable())
            return;
        String adUrl = mAdPresenter.getAdUrl();
        if (StringUtils.isStringNULL(adUrl)) {
            return;
        }
        try {
            final URL url = new URL(adUrl);
            Intent intent = new Intent(WelcomePageActivity.this, AdvertisementActivity.class);
            intent.putExtra("adUrl", url.toString());
            startActivity(intent);
            mAdShown = true;
        } catch (Exception e) {
            mAdPresenter.setCountdownPaused(false);
            e.printStackTrace();
        }
    }

    /**
     * The sign comes from four manifest meta-data values and the current time, and the same lTime
     * is sent with the upload. A non-numeric APP_MOVECARD throws and is only logged. The callback
     * deletes the local play statistics and saves a non-zero push type in the "event_info"
     * preferences.
     */
    public final void reportStatistics() {
        try {
            long lTime = System.currentTimeMillis();
            String sign = SignUtils.getSign(MetaDataUtils.getMetaDataInApp("APP_UUID"), MetaDataUtils.getMetaDataInApp("APP_KEY"), MetaDataUtils.getMetaDataInApp("APP_SECRET"),
                    "" + lTime, Integer.parseInt(MetaDataUtils.getMetaDataInApp("APP_MOVECARD")));
            StatisticsApi.uploadVideoPlayStatistics(sign, lTime, DataCenter.getInstance().getUserId(), FunSDK.GetVideoPlayStatistics(), () -> {
                FunSDK.DelVideoPlayStatistics();
                int pushType = DataCenter.getInstance().getPushType();
                if (pushType != 0) {
                    SPUtils.getInstance("event_info").put("pushType", pushType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter is stopped first. Statistics are sent only once consent is stored, so nothing
     * is uploaded before agreement. The activity is then removed from MyApplication by its simple
     * name.
     */
    @Override
    public void onDestroy() {
        if (mAdPresenter != null) {
            mAdPresenter.stop();
        }
        if (PrivacyUtils.isAgreed(this)) {
            reportStatistics();
        }
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().removeActivity(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * Pausing the countdown here keeps it from reaching zero while another screen, such as the ad
     * page, is in front.
     */
    @Override
    public void onPause() {
        if (mAdPresenter != null) {
            mAdPresenter.setCountdownPaused(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Re-running init on return lets mAdShown send the user to login after viewing or skipping the
     * ad.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        init();
    }

    /**
     * Shorthand for openActivityWithExtras with no extras.
     */
    public void openActivity(Class<?> cls) {
        openActivityWithExtras(cls, null);
    }

    /**
     * Extras are copied only when a bundle is given; the new activity starts without closing this
     * one.
     */
    public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Gives the presenter and the guide animation loader this activity as their context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * getResources is called only for its side effect of resetting a non-default font scale before
     * super handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 字体缩放恢复为默认值
     */
    @Override
    public Resources getResources() {
        // Every call checks fontScale. When it is not 1, for example 1.3 from system settings, the
        // configuration is replaced with defaults through updateConfiguration, so text here
        // ignores the user's font size. Failures are logged and the resources are returned as they
        // are.
        Resources res = super.getResources();
        try {
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;

    }

    /**
     * 可点击的文字
     */
    public class LinkClickSpan extends ClickableSpan {
        /**
         * Forwards span clicks to this listener, and a null listener makes the click do nothing.
         * Because updateDrawState is not overridden, ClickableSpan's default underline and link
         * colour apply to the agreement and policy titles.
         */
        public OnClickListener listener;

        public LinkClickSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }

    /**
     * 引导页适配器
     */
    public class GuidePagerAdapter extends PagerAdapter {
        /**
         * Each page is a new white-backed ImageView added at index 0 and returned as the page key.
         * That is why isViewFromObject compares identity and destroyItem removes the same view.
         */
        @Override
        public int getCount() {
            return mGuideImages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(WelcomePageActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container.addView(iv, 0);
            iv.setImageResource(mGuideImages[position]);
            iv.setBackgroundColor(Color.WHITE);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
