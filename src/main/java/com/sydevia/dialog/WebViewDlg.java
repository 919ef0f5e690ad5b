/*
 * Shows a web page inside a dialog fragment and exposes this object to the page's scripts as
 * XmAppJsSDK. Through it the page can check for and open a companion app, report authorization and
 * binding results, close the host activity and fetch the account's device list with credentials.
 * onCreate shows a loading indicator, which onPageFinished dismisses. onCreateView inflates the
 * layout, starts a background install check, configures the WebView and only then loads the URL
 * from the arguments. currentPageUrl is updated on every page start, and getDeviceInfoList
 * compares its origin with the initial url before answering.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.data.json.util.JsonUtils;
import app.main.utils.LogUtils;
import app.support.crypto.AesKeyUtils;
import app.support.system.AppUtils;
import app.log.AppLogger;
import core.xworld.utils.DeviceTypeUtils;
import app.support.utils.TaskRunner;
import app.support.utils.ThirdAppHelper;
import app.view.loading.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带WebView的对话框
 */
public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    public String url;
    public String title;
    public WebView webView;
    public boolean alexaInstalled;
    public XTitleBar titleBar;
    /**
     * Overwritten by every isSupportThirdAppAuth call; optString yields an empty string when
     * "thirdApp" is missing, which matches neither known name. getDeviceInfoList reads it to
     * decide whether the per-device exclusion check applies.
     */
    public String thirdAppName = "alexa";
    public String logTag = "link-alexa-";
    /**
     * Volatile because the WebViewClient writes it on the main thread while bridge methods read it
     * from the WebView's JavaScript thread.
     */
    private volatile String currentPageUrl;

    public WebViewDlg() {
    }

    /**
     * Only takes effect with the no-argument constructor, because loadInitialUrl replaces url from
     * the arguments whenever a Bundle exists.
     */
    public void setUrl(String url){this.url=url;}

    /**
     * Values go into the arguments Bundle so they survive fragment recreation; loadInitialUrl
     * reads them back.
     */
    public WebViewDlg(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    public WebViewDlg(String url, String title){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        setArguments(bundle);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);

        // Posted to the main looper; the matching dismiss is posted from onPageFinished, so the
        // indicator stays up until the first page finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);

        // The check runs in the background and may still be pending when the page first calls
        // isSupportThirdAppAuth, which is why that method checks again while the flag is false.
        TaskRunner.run(() -> refreshAlexaInstalled());
        // initViews must come first: loadInitialUrl uses the webView and titleBar fields it
        // assigns.
        initViews();
        loadInitialUrl();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // 必须在 getDialog() 获取 Dialog 后再设置监听
            dialog.setOnKeyListener((dialog1, keyCode, event) -> onKey(dialog1, keyCode, event));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void refreshAlexaInstalled() {
        alexaInstalled = isAlexaAppInstalled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is released only here, after the fragment itself is destroyed.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back first walks the page history; returning false once history is empty lets the
        // dialog's default back handling close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        WebView.setWebContentsDebuggingEnabled(true);

        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //添加js交互的接口函数
        webView.addJavascriptInterface(this, "XmAppJsSDK");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each navigation so isPageFromInitialOrigin checks the page actually
                // loaded, including redirects.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.dismiss();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Same rule as the back key: step back in history, and dismiss the dialog only
                // when there is none.
                if (webView.canGoBack()){
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    public final void loadInitialUrl() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            title = arguments.getString("title");
        }
        // Fixing text zoom at 100 percent keeps the page's layout independent of the system font
        // size setting.
        webView.getSettings().setTextZoom(100);
        // Seeded before loading so the origin check already passes for the first page before
        // onPageStarted fires.
        currentPageUrl = url;
        webView.loadUrl(url);
        // An empty or missing title leaves the title bar text from the layout unchanged.
        if (!TextUtils.isEmpty(title)){
            titleBar.setTitleText(title);
        }
    }

    /**
     * 检测amazon app是否已安装
     */
    public final boolean isAlexaAppInstalled(){
        try {
            PackageInfo packageInfo = null;
            Activity activity = getActivity();
            if (activity == null){
                return  false;
            }
            PackageManager packageManager = activity.getPackageManager();
            // getPackageInfo throws when the package is absent; the catch below turns that into
            // false.
            packageInfo = packageManager.getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                // From API 28 the installed version code must exceed a fixed threshold; on older
                // releases any installed version counts.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P) {
                    return packageInfo.getLongVersionCode() >866607211;
                } else {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openAlexaApp() {
        // Does nothing while alexaInstalled is false; otherwise it fires an ACTION_VIEW intent for
        // a fixed URL and lets the system pick the handler.
        if (alexaInstalled) {
            Log.e(logTag, "open alexa app " + Thread.currentThread().getName());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=YOUR_ALEXA_CLIENT_ID&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://auth.example/link-account&state=account_linking");
            intent.setData(content_url);
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }


    private boolean isPageFromInitialOrigin() {
        String pageUrl = currentPageUrl;
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri initial = Uri.parse(url);
        return page.getHost() != null
                && TextUtils.equals(page.getScheme(), initial.getScheme())
                && TextUtils.equals(page.getHost(), initial.getHost())
                && page.getPort() == initial.getPort();
    }

    /**
     * JSONObject.quote wraps the result in quotes and escapes it, so it reaches the script as one
     * string literal; a null result becomes the text "null".
     */
    public void callJsAuthResult(final String result){
        if (webView != null){
            // 结果作为JS字符串字面量转义后传入
            String call = "javascript:XmAppJsSDK.thirdAppAuthResultResponse("+ JSONObject.quote(String.valueOf(result)) + ")";
            webView.evaluateJavascript(call, null);
        }
    }


    @JavascriptInterface
    public String isSupportThirdAppAuth(String par) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(par);
            thirdAppName = jsonObject.optString("thirdApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isSupport = false;
        if (TextUtils.equals("alexa", thirdAppName)) {
            if (!alexaInstalled) {
                alexaInstalled = ThirdAppHelper.isAlexaAvailable(getContext());
            }
            TaskRunner.run(() -> {
                openAlexaApp();
            });

        } else if (TextUtils.equals("googlehome", thirdAppName)) {
            isSupport = AppUtils.isAppInstalled(getContext(), "com.google.android.apps.chromecast.app");
            if (isSupport) {
                ThirdAppHelper.openGoogleHome(getContext());
            }
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            // Example: thirdApp "googlehome" with the app missing yields {"isSupport":false}; any
            // unknown name also yields false.
            jsonObject1.put("isSupport", TextUtils.equals("alexa", thirdAppName) ? alexaInstalled : isSupport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseStr = jsonObject1.toString();
        AppLogger.d(logTag, "responseStr:  " + responseStr + "    " + Thread.currentThread().getName());
        return responseStr;
    }


    @JavascriptInterface
    public void alexaAuthorResult(String result) {
        LogUtils.log(logTag, "alexAuthorResult: " + result);
        if (getActivity() != null) {
            if (getActivity() instanceof ThirdServiceActivity) {
                ThirdServiceActivity thirdServiceActivity = (ThirdServiceActivity) getActivity();
                // Bridge calls arrive on the WebView's JavaScript thread, so the result is handed
                // to the activity on the main looper; hosts other than ThirdServiceActivity ignore
                // it.
                new Handler(Looper.getMainLooper()).post(() -> thirdServiceActivity.onAlexaAuthResult(result));
            }
        }
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        if (getActivity() != null){
            // Finishes the whole host activity, not only this dialog.
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void notifyBindThirdIotStatus(String par) {
        LogUtils.log(logTag, "notifyBindStatus----------:: " + par + "    " + Thread.currentThread().getName());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(par);
            String thirdName = jsonObject.optString("thirdApp");
            int bindState = jsonObject.optInt("status");
            if (bindState == 1) {
                //绑定成功
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) fragmentActivity).updateThirdBindStatus(thirdName, true);
                }
                SharedPrefs.getInstance(getContext()).putBoolean("alexa_is_binding", true);

            } else if (bindState == 2) {
                //解绑
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) fragmentActivity).updateThirdBindStatus(thirdName, false);
                }
                SharedPrefs.getInstance(getContext()).putBoolean("alexa_is_binding", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log(logTag, "json e " + e.getLocalizedMessage());
        }

    }

    @JavascriptInterface
    public String getDeviceInfoList(String par) {
        LogUtils.log(logTag, "getDeviceInfolist par :: " + par);
        String result = "";
        if (!isPageFromInitialOrigin()) {
            return result;
        }
        String encryptTypeValue = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(par);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            //enCryptType 加密方式 MD5 或 AES
            encryptTypeValue = jsonObject.optString("encryptType");
        }
        List<LinkThirdPlaIotDevInfo> devices = new ArrayList<>();
        List<SDBDeviceInfo> sdbDeviceInfos = DataCenter.getInstance().getDeviceList();
        if (sdbDeviceInfos != null) {
            for (SDBDeviceInfo sdbDeviceInfo : sdbDeviceInfos) {
                if (sdbDeviceInfo == null)
                    continue;
                // Shared devices are never offered.
                if (sdbDeviceInfo.isSharedDev()) {
                    continue;
                }

                boolean change = true;
                // The per-device exclusion list is consulted only when the last queried third app
                // was "alexa".
                if (TextUtils.equals("alexa", thirdAppName)) {
                    change = !DataCenter.getInstance().isExcludedFromAlexa(getContext(), sdbDeviceInfo.getSN());
                }
                if (!change) {
                    continue;
                }

                // Type-based and per-device exclusions drop a device before any credentials are
                // read.
                if (DeviceTypeUtils.isExcludedType(sdbDeviceInfo.st_7_nType))
                    continue;
                if (DeviceTypeUtils.isRestrictedType(sdbDeviceInfo.st_7_nType)) {
                    continue;
                } else if (DeviceTypeUtils.isExcludedDevice(getContext(), sdbDeviceInfo.getSN())) {
                    continue;
                }
                LinkThirdPlaIotDevInfo linkThirdPlaIotDevInfo = new LinkThirdPlaIotDevInfo();
                linkThirdPlaIotDevInfo.devName = ByteUtils.bytesToString(sdbDeviceInfo.st_1_Devname);
                linkThirdPlaIotDevInfo.devId = ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac);

                // The id comes from st_0_Devmac and keys every FunSDK credential lookup, so
                // devices without one are dropped.
                if (TextUtils.isEmpty(linkThirdPlaIotDevInfo.devId)) {
                    continue;
                } else {
                    String myUser = FunSDK.DevGetLocalUserName(linkThirdPlaIotDevInfo.devId);
                    String myPass = FunSDK.DevGetLocalPwd(linkThirdPlaIotDevInfo.devId);
                    String encryToken = FunSDK.DevGetLocalEncToken(linkThirdPlaIotDevInfo.devId);
                    // With a stored encrypted token only adminToken is sent; otherwise the user
                    // name (defaulting to "admin") and password are sent. MD5 hashes only the
                    // password; AES encrypts both with AesKeyUtils' key. An empty password is
                    // never transformed.
                    if (TextUtils.isEmpty(encryToken)) {
                        if (TextUtils.isEmpty(myUser)){
                            myUser = "admin";
                        }

                        if (TextUtils.equals("MD5", encryptTypeValue)) {
                            if (!TextUtils.isEmpty(myPass))
                                myPass = FunSDK.DevMD5Encrypt(myPass);
                        } else if (TextUtils.equals("AES", encryptTypeValue)) {
                            myUser = FunSDK.EncAesEcb128(myUser, AesKeyUtils.getKey());
                            if (!TextUtils.isEmpty(myPass)) {
                                myPass = FunSDK.EncAesEcb128(myPass, AesKeyUtils.getKey());
                            }
                        }
                        linkThirdPlaIotDevInfo.u = myUser;
                        linkThirdPlaIotDevInfo.p = myPass;
                    } else {
                        linkThirdPlaIotDevInfo.adminToken = encryToken;
                    }
                }
                devices.add(linkThirdPlaIotDevInfo);
            }
        }

        H5getDevListWrapper deviceInfolist = new H5getDevListWrapper();
        deviceInfolist.devInfo = devices;
        deviceInfolist.encryptType = encryptTypeValue;
        try {
            // On failure result stays empty, the same answer the page gets for a mismatched
            // origin.
            result = JsonUtils.toJson(deviceInfolist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 结果含账号凭据，只记录设备数量
        LogUtils.log(logTag, "getDevlist result :: " + devices.size());
        return result;
    }


}
