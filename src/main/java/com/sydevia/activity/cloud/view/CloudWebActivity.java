/*
 * Hosts a cloud-service web page in a WebView and links it to native screens and device data.
 * Creation reads the intent extras and the stored login parameters. It then loads the home page at
 * once, or first runs a device login check; onServiceChecked loads the page if no load was
 * requested yet. The page calls this activity's JavaScript-interface methods, and the activity
 * answers by evaluating XmAppJsSDK.*Response scripts. Alarm lookups run as paged time-range
 * queries whose replies pass through OnFunSDKResult and build up in alarmGroup until a list screen
 * opens.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseJsActivity;
import com.mobile.main.DataCenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.presenter.PayPalJavaScriptParser;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.widget.pullrefresh.CommonRefreshHeader;

import androidx.lifecycle.Lifecycle;

import app.core.monitor.ability.ChnCountLoader;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import app.core.dialog.DialogUtils;
import app.popup.PlayBackDatePicker;
import common.app.event.pay.RedirectPayEvent;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import lib.app.manager.LoginManager;
import core.xworld.utils.DeviceTypeUtils;
import app.common.utils.PermissionUtils;
import app.common.ByteUtils;
import common.data.local.alarm.dao.CallRecordDao;
import app.alarm.record.util.helper.AlarmRecordUtil;
import app.calendar.util.CalendarUtils;
import app.base.util.TimeUtils2;
import app.ui.dialog.loading.LoadingDialogHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also listens to PayPalJavaScriptParser, so a payment link found on a PayPal page is loaded back
 * into this same WebView.
 */
public class CloudWebActivity extends BaseJsActivity implements PayPalJavaScriptParser.LinkListener {
    /**
     * routing and accessToken are filled in readIntentExtras and used only when the home URL is
     * built; routing falls back to "buy" when the extra is absent or empty.
     */
    public String routing = "buy", accessToken;
    public SmartRefreshLayout refreshLayout;
    public XTitleBar titleBar;
    public WebView webView;
    /**
     * keyboardShowing holds the last keyboard state seen, so the layout listener acts only on
     * changes. homeLoadRequested makes onServiceChecked report to the page instead of loading
     * again. payPalSelected is set by payPalCard.
     */
    public boolean isNvr, keyboardShowing, closeOnBack, homeLoadRequested, payPalSelected;
    /**
     * Bottom of the visible window frame, captured in initViews while no keyboard is up; the
     * layout listener uses it as the baseline for keyboard height.
     */
    public int initialBottom;
    public View contentView;
    /**
     * Collects alarm records across paged query replies. It stays null until the first record is
     * kept, and it is reset to null after a list screen opens or a time fails to parse.
     */
    public AlarmGroup alarmGroup;

    @Override
    public void onError(int errId) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // The layout must be set before initViews looks up views. initViews must run before the
        // layout listener and readIntentExtras, since both use contentView or webView.
        super.onCreateContent(bundle);
        setContentView(R.layout.activity_cloud_server_by_h5);
        initViews();
        registerContentViewLayoutListener(true);
        readIntentExtras();
        // Subscribes redirectPayPage to RedirectPayEvent; the subscription is removed again in
        // onDestroy.
        EventBus.getDefault().register(this);
        EventTracker tracker = new EventTracker(EventType.INTO_WEBVIEW_CLOUD_SERVER_HOME);
        tracker.report();
    }

    /**
     * Each extra falls back when absent. An empty goodsType becomes "xmc.css", an empty devId
     * comes from getDevId(), and chnId -1 comes from getCurrentChnId(). The method then picks how
     * the home page gets loaded.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (StringUtils.isStringNULL((goodsType = intent.getStringExtra("goodsType")))) {
            goodsType = "xmc.css";
        }
        if (StringUtils.isStringNULL(devId = intent.getStringExtra("devId"))) {
            devId = getDevId();
        }
        // -1 is the "not given" marker, so an extra of -1 cannot be told apart from a missing
        // channel.
        if ((chnId = intent.getIntExtra("chnId", -1)) == -1) {
            chnId = getCurrentChnId();
        }
        isNvr = intent.getBooleanExtra("isNvr", false);
        if (StringUtils.isStringNULL((routing = intent.getStringExtra("routing")))) {
            routing = "buy";
        }
        // Only accessToken is read from the parsed map. When it is missing the page is never
        // loaded.
        String szLoginParams = DataCenter.getInstance().getLoginParams();
        HashMap<String, String> loginParamMap = new HashMap<>();
        parseLoginParams(szLoginParams, loginParamMap);
        accessToken = loginParamMap.get("accessToken");
        if (!StringUtils.isStringNULL(accessToken)) {
            // With cloud checking supported, an online device goes through devLoginChecker and no
            // URL is loaded here. An offline device gets a tip whose button closes the activity.
            // Without support, the home page loads right away.
            if (DataCenter.getInstance().isSupportCloudCheck(this, devId)) {
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
                if (info != null) {
                    if (info.isOnline) {
                        devLoginChecker.check(devId, true);
                    } else {
                        DialogUtils.showTipDialog(this, FunSDK.TS("cloud_need_sys_info"), v -> onFinishClick(v));
                    }
                } else {
                    // The return also skips initPayPalParser, so no parser is ever created in this
                    // case.
                    finish();
                    return;
                }
            } else {
                loadHomePage();
            }
        } else {
            // Only a toast appears, and the WebView stays empty.
            Toast.makeText(this, "Token异常", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path except the finish above, after any immediate loadHomePage call.
        initPayPalParser();
    }

    /**
     * Created in initPayPalParser and reset by payPalCard. onPageStarted and onLinkFound read its
     * ready and link state.
     */
    public PayPalJavaScriptParser payPalParser = null;

    public final void initPayPalParser() {
        payPalParser = new PayPalJavaScriptParser();
        payPalParser.setListener(this);
        if (null != webView) {
            // Exposed to page scripts under the name "java_obj". This is separate from the
            // "XmAppJsSDK" bridge that bindBridge adds and removes.
            webView.addJavascriptInterface(payPalParser, "java_obj");
        }
    }

    public final void initViews() {
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        webView = findViewById(R.id.wv_cloud_server);
        refreshLayout = findViewById(R.id.sl_refresh);
        refreshLayout.setRefreshHeader(new CommonRefreshHeader(this));
        refreshLayout.setEnableLoadMore(false);
        // The refresh spinner is closed at once and the page reloads; the spinner does not wait
        // for the reload to finish.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                CloudWebActivity.this.refreshLayout.finishRefresh();
                webView.reload();
            }
        });
        titleBar = findViewById(R.id.xb_cloud_server_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Taps that come too close together are dropped, so one back action does not fire
                // twice.
                if (TimeUtils2.isFastClick()) {
                    return;
                }
                handleBack();
            }
        });
        ImageView more = findViewById(R.id.iv_more);
        ImageView close = findViewById(R.id.iv_close);
        View spliteLine = findViewById(R.id.view_split_line);
        more.setImageResource(R.drawable.selector_cloud_server_more);
        close.setVisibility(View.VISIBLE);
        spliteLine.setVisibility(View.VISIBLE);
        // The more button hands the choice to the page. Close finishes the activity whatever the
        // page's history holds.
        more.setOnClickListener(v -> onMoreClick(v));
        close.setOnClickListener(v -> onCloseClick(v));

        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportMultipleWindows(false);
        // JavaScript must be on both for the bridge methods and for every evaluateJavascript
        // response this activity sends.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(new WebViewClient());
        // Gives the first loaded page the bridge. After that, bindBridge adds or removes it on
        // each link followed and each redirect event.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (StringUtils.isStringNULL(url)) {
                    System.out.println("shouldOverrideUrlLoading:" + url);
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.contains("alipays://platformapi")) {
                    // If no installed app takes the scheme, startActivity throws. The confirm
                    // dialog then lets the user load the same URL inside the WebView.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showConfirmDialog(CloudWebActivity.this, FunSDK.TS("Install_Alipay_Application"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.loadUrl(url);
                            }
                        }, null);
                    }
                    return true;
                } else if (url.contains("weixin://wap/pay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        CloudWebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showConfirmDialog(CloudWebActivity.this, FunSDK.TS("Install_WeChat_Application"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.loadUrl(url);
                            }
                        }, null);
                    }
                    return true;
                } else if (url.endsWith(".apk")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    CloudWebActivity.this.startActivity(intent);
                    return true;
                } else {
                    bindBridge(view, CloudWebActivity.this, url, "cloud-api.example");
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only after the page has chosen PayPal (payPalCard(1)) does a page whose URL
                // starts with the PayPal address mark the parser ready, and it does so once until
                // the next reset.
                if (payPalSelected && url.startsWith("https://www.paypal.com")) {
                    if (!payPalParser.isReady()) {
                        payPalParser.setReady();
                    }
                }
            }
        });

        // Read at creation, before any keyboard can show, so later frames can be compared against
        // it.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        initialBottom = r.bottom;
    }

    /** Only the pages of the service's own host get the app's bridge; a third-party page, such as a payment page, does not. */
    public static void bindBridge(WebView webView, Object bridge, String url, String host) {
        // The host must match exactly, so a subdomain counts as foreign. A URL with no host gives
        // null here and loses the bridge.
        if (host.equals(Uri.parse(url).getHost())) {
            webView.addJavascriptInterface(bridge, "XmAppJsSDK");
        } else {
            webView.removeJavascriptInterface("XmAppJsSDK");
        }
    }

    private void onFinishClick(View v) {
        finish();
    }

    private void onMoreClick(View v) {
        // The native more button just asks the page to respond. What it shows is up to the page's
        // own script.
        webView.evaluateJavascript("javascript:XmAppJsSDK.moreContentResponse()", null);
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public void onLinkFound(PayPalJavaScriptParser parser, String link) {
        // linkLoaded lets only one found link load until payPalCard clears it. The 500 ms delayed
        // load runs on the main looper, and the null check covers onDestroy, which clears webView
        // during that delay.
        if (!linkLoaded && parser.isLinkFound()) {
            linkLoaded = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != webView) {
                        webView.loadUrl(parser.getLink());
                    }
                }
            }, 500);
        }
    }

    private void sendAlarmPushInfo() {
        JSONObject alarmPushRet = new JSONObject();
        // The page receives the JSON {"phonePushNotifyPermission":true} as a single-quoted string
        // argument. This method is only called once permission has been confirmed.
        alarmPushRet.put("phonePushNotifyPermission", true);
        String jsFun = "javascript:XmAppJsSDK.getAlarmPushInfoResponse('" + alarmPushRet.toString() + "')";
        webView.evaluateJavascript(jsFun, null);
    }

    /**
     * Set in onLinkFound after the first PayPal link loads, and cleared by payPalCard.
     */
    public boolean linkLoaded = false;

    /**
     * Sent as the classifyId query parameter of the home URL.
     */
    public String goodsType = "xmc.css";

    @JavascriptInterface
    @Override
    public void payPalCard(int index) {
        // Only index 1 counts as PayPal. The parser and linkLoaded are reset so the next PayPal
        // page can supply a fresh link. Like other JavascriptInterface methods, this runs on the
        // WebView's bridge thread, not the main thread.
        payPalSelected = index == 1;
        if (null != payPalParser) {
            payPalParser.reset();
        }
        linkLoaded = false;
    }

    public final void loadHomePage() {
        // Set before loading so that a later onServiceChecked with the device online calls
        // checkDevLoginResponse(1) instead of loading the home page again.
        homeLoadRequested = true;
        int channel = -1;
        // The channel is sent only for NVR devices. For example, with isNvr false and chnId 3 the
        // URL carries channel=-1.
        if (isNvr) {
            channel = chnId;
        }
        // Nine %s slots in order: app key, token, goodsType, devId, channel, language, routing,
        // scheme, app version. The int channel renders through %s as plain digits, e.g. "-1".
        String homeUrl = String.format(
                "https://" + "cloud-api.example" + "/index?appKey=%s&authorization=%s&classifyId=%s&sn=%s&channel=%s&lang=%s&routing=%s&appScheme=%s&appVer=%s",
                LoginManager.metaData(this, "APP_KEY"),
                accessToken,
                goodsType,
                devId,
                channel,
                TimeUtils2.getLanguage(),
                routing,
                "app.scheme.example",
                TimeUtils2.getVersionName(this));
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onServiceChecked(String resultDevId, boolean isOnline, int function) {
        // The wait dialog is hidden first on every outcome, including offline results that show
        // nothing else.
        showWaitDialog(false);
        // When online and no load was requested yet, this builds the same URL as loadHomePage
        // inline without setting homeLoadRequested. After a load, it only tells the page the login
        // check passed.
        if (isOnline) {
            if (!homeLoadRequested) {
                String homePage = String.format(
                        "https://" + "cloud-api.example" + "/index?appKey=%s&authorization=%s&classifyId=%s&sn=%s&channel=%s&lang=%s&routing=%s&appScheme=%s&appVer=%s",
                        LoginManager.metaData(this, "APP_KEY"),
                        accessToken,
                        goodsType,
                        devId,
                        isNvr ? chnId : -1,
                        TimeUtils2.getLanguage(),
                        routing,
                        "app.scheme.example",
                        TimeUtils2.getVersionName(this));
                webView.loadUrl(homePage);
            } else {
                webView.evaluateJavascript("javascript:XmAppJsSDK.checkDevLoginResponse(1)", null);
            }
        } else if (function == -1) {
            DialogUtils.showTipDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), null);
        } else if (function == -2) {
            Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showWaitDialog(boolean show) {
        if (show) {
            LoadingDialogHelper.getInstance(this).show();
        } else {
            LoadingDialogHelper.getInstance(this).dismiss();
        }
    }

    public final void parseLoginParams(String data, HashMap<String, String> map) {
        // Items are split on "&&" and then on "=", and only pairs with exactly two parts are kept.
        // For example, "accessToken=abc&&uid=7" gives {accessToken=abc, uid=7}. "k=a=b" has three
        // parts and is skipped, blank items are skipped, and a repeated key keeps its last value.
        // Null input leaves the map as it is.
        if (data != null && map != null) {
            try {
                String[] paramsLine = data.split("&&");
                for (String item : paramsLine) {
                    if (StringUtils.isStringNULL(item)) {
                        continue;
                    }
                    String[] paramGroup = item.split("=");
                    if (paramGroup.length == 2) {
                        map.put(paramGroup[0], paramGroup[1]);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 通过registerContentViewLayoutListener监听是否调起软键盘，
    // 来设置WebView是否需要调整高度
    public final boolean isKeyboardShown(View rootView) {
        // 判定软键盘弹出的高度阈值(dp)
        final int SOFT_KEYBOARD_HEIGHT_DP_SUM_UP = 100;

        // The threshold scales with density. At density 3.0 more than 300 px must be hidden, and
        // at 2.0 more than 200 px.
        Rect rect = new Rect();
        // 获取root在窗体的可视区域
        rootView.getWindowVisibleDisplayFrame(rect);
        // dm.density的取值依机器的分辨率而异
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // root底部与可视区域底部的差值(被遮挡的区域高度)
        int heightDiff = rootView.getBottom() - rect.bottom;

        // Strictly greater, so a gap of exactly 100 dp still counts as no keyboard.
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_SUM_UP * dm.density;
    }

    /**
     * 注册软键盘调起的监听
     *
     * @param enable 是否注册，false时移除监听
     */
    public final void registerContentViewLayoutListener(boolean enable) {
        // Adding and removing use the same layoutListener instance. Removal in onDestroy only
        // works because of that.
        if (enable) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Main-thread handler for layout checks and loading-dialog posts; onDestroy removes all its
     * pending callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Global layout fires often, even during teardown. A destroyed activity is skipped,
            // and the real check is posted to run after the current layout pass.
            if (Lifecycle.State.DESTROYED == getLifecycle().getCurrentState()) {
                return;
            }
            handler.post(() -> {
                try {
                    final boolean isShown = isKeyboardShown(contentView);
                    // Nothing changes unless the keyboard state flips, which keeps the layout
                    // changes from looping on every layout pass.
                    if (keyboardShowing == isShown) {
                        return;
                    }

                    keyboardShowing = isShown;
                    ViewGroup.LayoutParams webViewLayoutParams = webView.getLayoutParams();
                    if (keyboardShowing) {
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        //获取原始根视图和当前视图高度的差值（键盘高度）
                        final int keyboardHeight = initialBottom - r.bottom + TimeUtils2.getNavigationBarHeight(CloudWebActivity.this);
                        webViewLayoutParams.height = screenHeight - keyboardHeight - titleBar.getHeight();
                    } else {
                        // On hide, fresh MATCH_PARENT params replace the fixed height set while
                        // the keyboard was up.
                        ViewGroup.LayoutParams rootViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        webView.setLayoutParams(rootViewLayoutParams);
                    }
                    webView.requestLayout();            // 刷新布局
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };


    public final void handleBack() {
        // closeOnBack is changed only through setCloseOnBack. Until then, back is passed to the
        // page's backResponse script, which decides what to do.
        if (closeOnBack) {
            finish();
        } else {
            webView.evaluateJavascript("javascript:XmAppJsSDK.backResponse()", null);
        }
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so handleBack, not the default back handling, decides the
        // result of a key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @JavascriptInterface
    @Override
    public void setEnableRefresh(boolean isOpen) {
        // Lets the page turn pull-to-refresh on or off. The call is applied directly from the
        // bridge thread.
        refreshLayout.setEnableRefresh(isOpen);
    }

    @JavascriptInterface
    @Override
    public void setTopBottomBar(String jsonData) {
        // Empty input is ignored. The title bar is changed on the main looper, because this method
        // is called from the bridge thread.
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        System.out.println("jsonData:" + jsonData);
        final String json = jsonData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bean gives the title text and whether the left back icon is shown. Bad
                    // JSON is caught and leaves the bar as it was.
                    H5TitleBean bean = JSON.parseObject(json, H5TitleBean.class);
                    if (bean != null) {
                        titleBar.setTitleText(bean.getTitle());
                        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, bean.isBackShow() ? View.VISIBLE : View.GONE);
                        titleBar.requestLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0x08 with RESULT_OK is handled; canceled scans and other requests are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 0x08) {
            String cardInfo = data.getStringExtra("Scan_QrCode_Result");
            if (!StringUtils.isStringNULL(cardInfo)) {
                // 扫码结果作为转义后的JS字符串字面量传入
                String jsParams = "javascript:XmAppJsSDK.openQRScanResponse(" + JSON.toJSONString(cardInfo) + ")";
                webView.evaluateJavascript(jsParams, null);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Invalid_Card_Info"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onDateSelected(final int type, final Date selectedDate, final String devId, int channel) {
        // The channel is saved first so that searchAlarmInfo, which reads chnId, uses the picked
        // channel. The work is posted to the main looper, and the method always returns false.
        chnId = channel;
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // Type 1 opens video playback for the picked day, and type 2 runs an alarm search
                // over that whole day. Other types do nothing.
                if (type == 1) {
                    Intent intent;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(selectedDate);
                    // Portrait devices get the portrait playback screen. The month extra is
                    // Calendar's zero-based value, so March is sent as 2.
                    if (DeviceTypeUtils.isPortraitDevice(CloudWebActivity.this, devId)) {
                        intent = new Intent(CloudWebActivity.this, CloudPlayBackPortraitActivity.class);
                    } else {
                        intent = new Intent(CloudWebActivity.this, CloudPlayBackActivity.class);
                    }
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("devId", devId);
                    intent.putExtra("chnId", channel);
                    // 选中的不是今天时，从0点开始
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTime(selectedDate);
                    Calendar nowCalendar = Calendar.getInstance();
                    // A day other than today starts playback at 00:00:00. For today, no time
                    // extras are sent.
                    if (!CalendarUtils.isSameDay(selectedCalendar, nowCalendar)) {
                        intent.putExtra("hour", 0);
                        intent.putExtra("min", 0);
                        intent.putExtra("sec", 0);
                    }
                    startActivity(intent);
                } else if (type == 2) {
                    showWaitDialog(true);
                    // The search covers 00:00:00 through 23:59:59 of the picked day, with the wait
                    // dialog shown until the replies finish.
                    Calendar start = Calendar.getInstance();
                    start.setTime(selectedDate);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    Calendar end = Calendar.getInstance();
                    end.setTime(selectedDate);
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    searchAlarmInfo(start, end);
                }
            }
        });
        return false;
    }

    public final void searchAlarmInfo(Calendar start, Calendar end) {
        // Builds the query struct for devId and chnId and sends it as bytes. Calendar months are
        // zero-based, so +1 turns March (2) into 3. OnFunSDKResult handles stmp_6003 messages as
        // its replies and may call this again for the next page.
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.writeString(req.st_00_Uuid, devId);
        req.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
        req.st_02_StarTime.st_1_month = start.get(Calendar.MONTH) + 1;
        req.st_02_StarTime.st_2_day = start.get(Calendar.DAY_OF_MONTH);
        req.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
        req.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
        req.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);

        req.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
        req.st_03_EndTime.st_1_month = end.get(Calendar.MONTH) + 1;
        req.st_03_EndTime.st_2_day = end.get(Calendar.DAY_OF_MONTH);
        req.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
        req.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
        req.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);

        // 通道
        req.st_04_Channel = chnId;
        req.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(getUserId(), ByteUtils.toBytes(req), 0);
    }

    static final int stmp_6003 = 0x00001773;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // arg3 is the number of records in this reply. A count of zero or less ends the search
        // with whatever alarmGroup holds. Otherwise each record is read from pData and the next
        // page is requested.
        if (msg.what == stmp_6003) {
            if (msgContent.arg3 <= 0) {
                showWaitDialog(false);
                // Device type decides the screen: notification devices get
                // MessageNotificationActivity, and others get AlarmPicShowActivity with chnId.
                // Both get the group date.
                if (alarmGroup != null) {
                    List<AlarmInfo> alarmInfos = collectAlarmInfos();
                    DataCenter.getInstance().setAlarmInfos(alarmInfos);
                    if (AlarmRecordUtil.isNotificationDevice(DataCenter.getInstance().getDevType(devId))) {
                        Intent intent = new Intent(this, MessageNotificationActivity.class);
                        intent.putExtra("time", alarmGroup.getDate());
                        intent.putExtra("devId", devId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, AlarmPicShowActivity.class);
                        intent.putExtra("time", alarmGroup.getDate());
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId", chnId);
                        startActivity(intent);
                    }
                    alarmGroup = null;
                } else {
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                // Returning here skips super.OnFunSDKResult. Every other path, including non-alarm
                // messages, still calls it.
                return 0;
            } else {
                String date = "";
                int[] nDecLen = {0};
                int nLeftLen = 0;
                AlarmInfo info = null;
                for (int nNum = 0; nNum < msgContent.arg3; nNum++) {
                    // Records are read one after another from pData; nDecLen returns the end
                    // offset, which becomes the start of the next read.
                    String strJson = ByteUtils.readString(msgContent.pData, nLeftLen, nDecLen);
                    nLeftLen = nDecLen[0];
                    info = new AlarmInfo();
                    // A record that fails to parse is tried again with a leading "{" added. If
                    // both attempts fail, the record is skipped.
                    if (!info.onParse(strJson)) {
                        if (!info.onParse("{" + strJson)) {
                            continue;
                        }
                    }
                    // Records with non-empty extra user data are left out of the group.
                    if (info.getExtInfo() != null) {
                        String extUserData = info.getExtUserData();
                        if (extUserData != null && extUserData.length() > 0) {
                            continue;
                        }
                    }
                    // The group date is the part of the start time before the first space, i.e.
                    // the yyyy-MM-dd part of "yyyy-MM-dd HH:mm:ss".
                    if (TimeUtils2.isNotEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
                        date = info.getStartTime().split(" ")[0];
                    }
                    // Only the first kept record creates the group and sets its date, so later
                    // records on the same day join it.
                    if (alarmGroup == null) {
                        alarmGroup = new AlarmGroup();
                        alarmGroup.setDate(date);
                    }
                    alarmGroup.getInfoList().add(info);

                }
                //查询返回的最后一条报警信息的时间格式为：yyyy-MM-dd HH:mm:ss
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date endDate = format.parse(info.getStartTime());          //把查询返回的报警信息的最后一条信息的时间转化为Date类型
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(endDate);
                    // The next page covers from midnight up to one second before the last record.
                    // For example, a last record at 10:00:00 gives 00:00:00–09:59:59.
                    endCalendar.add(Calendar.SECOND, -1);                      //用上条记录去查询时减1秒，以免查到上一次的同一条信息。
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(endDate);                            //用查询返回的最后一条记录的时间取查询0点到这条记录的时间
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    // Once the last record is at 00:00:00, the end drops to the day before, so the
                    // range is empty. Paging then stops and the collected group opens.
                    if (endCalendar.getTimeInMillis() > startCalendar.getTimeInMillis()) {
                        searchAlarmInfo(startCalendar, endCalendar);
                    } else {
                        showWaitDialog(false);
                        if (alarmGroup != null) {
                            List<AlarmInfo> alarmInfos = collectAlarmInfos();
                            DataCenter.getInstance().setAlarmInfos(alarmInfos);
                            if (AlarmRecordUtil.isNotificationDevice(DataCenter.getInstance().getDevType(devId))) {
                                Intent intent = new Intent(this, MessageNotificationActivity.class);
                                intent.putExtra("time", alarmGroup.getDate());
                                intent.putExtra("devId", devId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, AlarmPicShowActivity.class);
                                intent.putExtra("time", alarmGroup.getDate());
                                intent.putExtra("devId", devId);
                                intent.putExtra("chnId", chnId);
                                startActivity(intent);
                            }
                            alarmGroup = null;
                        }
                    }
                } catch (ParseException e) {
                    Log.e("CloudWebActivity", "查询报警消息时，服务器返回的时间格式不对");
                    e.printStackTrace();
                    // A start time in the wrong format drops the whole group and hides the dialog,
                    // and no list screen opens.
                    alarmGroup = null;
                    showWaitDialog(false);
                }
            }
        }

        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * 将SDK返回的报警消息与本地的通话记录进行对比，如果有相同的消息且类型为LocalAlarm，则将报警类型改为TYPE_RECEIVED_CALL
     */
    public final List<AlarmInfo> collectAlarmInfos() {
        // alarmGroup is created just before its first add, so the list here always has at least
        // one entry. Call records are looked up starting from the last entry's start time.
        List<AlarmInfo> list = alarmGroup.getInfoList();
        int infoSize = list.size();
        String startTime = list.get(infoSize - 1).getStartTime();
        List<CallRecordNew> l = CallRecordDao.queryRecords(this, devId, startTime);
        int size = l.size();
        for (int i = 0; i < size; i++) {
            String id = String.valueOf(l.get(i).getAlarmID());
            for (int index = 0; index < infoSize; index++) {
                boolean hasSame = false;
                int listSize = list.size();
                for (int index2 = 0; index2 < listSize; index2++) {
                    // IDs are compared as strings. Only a match whose event is "LocalAlarm" is
                    // changed, and the changed list is the one stored in DataCenter.
                    if (StringUtils.contrast(id, list.get(index2).getId())) {
                        if (StringUtils.contrast(list.get(index2).getEvent(), "LocalAlarm")) {
                            list.get(index2).setEvent("TYPE_RECEIVED_CALL");
                        }
                        hasSame = true;
                        break;
                    }
                }
                if (hasSame) {
                    break;
                }
            }
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the activity closes only once the page cannot go back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void redirectPayPage(RedirectPayEvent event) {
        // Events with a null or empty URL are ignored. The bridge is set by the URL's host before
        // the redirect loads.
        if (event != null && !StringUtils.isStringNULL(event.getUrl())) {
            bindBridge(webView, this, event.getUrl(), "cloud-api.example");
            webView.loadUrl(event.getUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sticky RedirectPayEvent is removed so a later instance does not get the same
        // redirect again.
        EventBus.getDefault().removeStickyEvent(RedirectPayEvent.class);
        EventBus.getDefault().unregister(this);
        clearWebViewCallback();
        if (null != webView) {
            // Loading is stopped and JavaScript turned off before destroy(). The view is then
            // taken out of the window hierarchy.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Clearing the field lets the delayed link load in onLinkFound see null and skip.
        webView = null;
        registerContentViewLayoutListener(false);
        // Drops every pending post on this handler, such as queued layout checks and
        // loading-dialog changes.
        handler.removeCallbacksAndMessages(null);
    }

    public final void clearWebViewCallback() {
        // Uses reflection to clear a static sConfigCallback field on the WebView's internal
        // browser frame. Below JELLY_BEAN it is reached through the mWebViewCore and mBrowserFrame
        // field types, and from JELLY_BEAN on through the BrowserFrame class directly. Lookup
        // failures are only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            try {
                final Field sConfigCallbackField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String notifyId) {
        // 获取android手机的通知权限
        if (PermissionUtils.isPermissionEnabled(getContext())) {
            // 有权限时通知H5推送权限已开启
            Handler h = new Handler(Looper.getMainLooper());
            h.post((Runnable) () -> sendAlarmPushInfo());
        }
        super.openPhoneSysSettings(notifyId);
    }

    @JavascriptInterface
    public void openCloudStorageList(int modeType) {
        // Mode 0 opens a "jpg" date picker at once on the UI thread. Mode 1 first queries the
        // device's "xmc.service" info and may open an "h264" picker. Any other mode does nothing.
        switch (modeType) {
            case 0:
                runOnUiThread(() -> {
                    PlayBackDatePicker helper = new PlayBackDatePicker(this, Calendar.getInstance(), devId, "jpg", 2, 0, true);
                    helper.setChannel(chnId);
                    helper.setOnDateSelectListener(this);
                    helper.show();
                });
                break;
            case 1:
                CloudDeviceManager.getInstance().queryServiceInfo(this, devId, false, new CloudInfoCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // A null map, such as a failed query, shows nothing at all.
                        if (map != null) {
                            // A missing key counts as false; a present value is cast straight to
                            // boolean.
                            boolean serviceEnable = map.containsKey("xmc.css.vid.enable") ? (boolean) map.get("xmc.css.vid.enable") : false;
                            boolean isNormal = map.containsKey("xmc.css.vid.normal") ? (boolean) map.get("xmc.css.vid.normal") : false;
                            String optionalServicesEnable = null;
                            if (map.containsKey("xmc.css.vid.enable.channels") && map.get("xmc.css.vid.enable.channels") instanceof String) {
                                optionalServicesEnable = (String) map.get("xmc.css.vid.enable.channels");
                            }
                            String optionalServicesExpire = null;
                            if (map.containsKey("xmc.css.vid.expirationtime.channels") && map.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                optionalServicesExpire = (String) map.get("xmc.css.vid.expirationtime.channels");
                            }
                            // isNormal applies only when both per-channel strings are missing.
                            // Once both exist, the result comes only from isServiceValid for
                            // chnId.
                            boolean serviceValid = isNormal;
                            if (optionalServicesEnable != null && optionalServicesExpire != null) {
                                serviceValid = isServiceValid(optionalServicesEnable, optionalServicesExpire);
                            }

                            // The picker opens if user-ID mode is on, the service is valid, or the
                            // service is not enabled at all. Only an enabled service that is no
                            // longer valid shows the expiry tip.
                            if (enableUserId == 1
                                    || serviceValid
                                    || !serviceEnable) {
                                PlayBackDatePicker helper = new PlayBackDatePicker(CloudWebActivity.this, Calendar.getInstance(), devId, "h264", 1, 0, true);
                                helper.setChannel(chnId);
                                helper.setUserIdEnabled(enableUserId == 1 ? true : false);
                                helper.setOnDateSelectListener(CloudWebActivity.this);
                                helper.show();
                            } else {
                                DialogUtils.showTipDialog(CloudWebActivity.this, FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), null);
                            }
                        }
                    }
                }, "xmc.service");
                break;
        }
    }

    /** The page moves this device's cloud service to another device of the account. */
    @JavascriptInterface
    public void openCloudBusinessTransfer() {
        // Passes the current devId, which openCloudPlayBack may have replaced.
        startActivity(new Intent(this, CloudServerActivity.class).putExtra("devId", devId));
    }

    public final boolean isServiceValid(String enableChannels, String expireTimes) {
        if (StringUtils.isStringNULL(enableChannels) || StringUtils.isStringNULL(expireTimes)) {
            return false;
        }
        // Both strings are "_"-separated lists indexed by channel. For example, "true_false" with
        // "T_0", where T is a later epoch-second time, is valid for chnId 0. chnId 1 fails, and
        // chnId 2 is out of range.
        String[] channelEnables = enableChannels.split("_");
        String[] channelsExpires = expireTimes.split("_");
        // Lists of different lengths cannot be matched by channel, so they count as invalid.
        if (channelEnables.length != channelsExpires.length) {
            return false;
        }

        if (chnId < channelEnables.length) {
            // A negative chnId still passes the size check. The index then throws, and the catch
            // turns that into false.
            try {
                if ("true".equals(channelEnables[chnId])
                        && Long.parseLong(channelsExpires[chnId]) > (System.currentTimeMillis() / 1000)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String jsonData) {
        // devId and chnId must both be present, otherwise the method returns silently. They
        // overwrite the activity's values, and a missing isEnableUserId resets enableUserId to 0.
        if (jsonData != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonData);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                devId = jsonObject.getString("devId");

                if (!jsonObject.containsKey("chnId")) {
                    return;
                }

                chnId = jsonObject.getIntValue("chnId");

                //isEnableUserId
                if (jsonObject.containsKey("isEnableUserId")) {
                    enableUserId = jsonObject.getIntValue("isEnableUserId");
                } else {
                    enableUserId = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // With user-ID mode off and cloud checking supported, the list opens only if the
            // ChnCountLoader check reports the device online. serviceValid here only means such a
            // check was started.
            if (enableUserId != 1) {
                boolean serviceValid = false;
                if (DataCenter.getInstance().isSupportCloudCheck(this, devId)) {
                    ChnCountLoader countLoader = new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                        @Override
                        public Context getContext() {
                            return CloudWebActivity.this;
                        }

                        @Override
                        public void onServiceChecked(String devId, boolean isOnline, int function) {
                            if (isOnline) {
                                openCloudStorageList(1);
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean show) {
                            final boolean _show = show;
                            // Loading changes may come from any thread, so they are posted to the
                            // main handler.
                            handler.post(() -> showLoading(_show));
                        }
                    });
                    countLoader.check(devId, true);
                    serviceValid = true;
                }
                if (!serviceValid) {
                    openCloudStorageList(1);
                }
            } else {
                openCloudStorageList(1);
            }
        }
    }

    /**
     * Drives the same shared loading dialog as showWaitDialog, and is used for the ChnCountLoader
     * check.
     */
    private void showLoading(boolean show) {
        if (show) {
            LoadingDialogHelper.getInstance(CloudWebActivity.this).show();
        } else {
            LoadingDialogHelper.getInstance(CloudWebActivity.this).dismiss();
        }
    }
}
