/*
 * Shows the cloud-service web page in a fragment. Creating the view wires the title-bar icons,
 * enables JavaScript and DOM storage, and registers this fragment as the page's XmAppJsSDK bridge
 * and the PayPal parser as java_obj. It then registers with the SDK and asks for an access token,
 * and the page loads only when SYS_GET_ACCESS_TOKEN answers, with the token in its query. Each
 * finished page is sent to the parser, and a link it finds is loaded on the web view's thread.
 */
package com.sydevia.activity.cloud.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseFragment;
import com.sydevia.activity.cloud.presenter.PayPalJavaScriptParser;
import com.ui.controls.XTitleBar;

import app.base.util.TimeUtils2;
import lib.app.manager.LoginManager;

/**
 * The cloud-service web page (the vendor's shop) in a fragment: it asks the SDK for the account's
 * access token, then loads getLoadUrl; the page's script calls in as XmAppJsSDK (title bar, back,
 * close) and a PayPal checkout link found in a page is opened.
 */
public class H5CloudServerFragment extends BaseFragment implements IFunSDKResult, PayPalJavaScriptParser.LinkListener {

    public XTitleBar titleBar;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public ImageView moreIcon;
    public WebView webView;
    public String authorization;
    public int regUserId;
    /**
     * One parser for the fragment's life; it is told on each finished page and calls back through
     * onLinkFound.
     */
    public final PayPalJavaScriptParser payPalParser = new PayPalJavaScriptParser();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_h5_cloud_server, container, false);
        // A hook for subclasses, empty here; it runs after inflation and before any view is looked
        // up.
        initArguments();
        webView = rootView.findViewById(R.id.wv_cloud_server);
        leftIcon = rootView.findViewById(R.id.iv_left);
        rightIcon = rootView.findViewById(R.id.iv_close);
        moreIcon = rootView.findViewById(R.id.iv_more);
        initTitleBar();
        leftIcon.setOnClickListener(v -> closePage());
        rightIcon.setOnClickListener(v -> closePage());
        // The page's own script answers the more icon through XmAppJsSDK.moreContentResponse.
        moreIcon.setOnClickListener(v -> webView.evaluateJavascript("javascript:XmAppJsSDK.moreContentResponse()", null));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page's calls to XmAppJsSDK.setTopBottomBar, goBack and closeWindow reach this
        // fragment's JavascriptInterface methods.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        payPalParser.setListener(this);
        webView.addJavascriptInterface(payPalParser, "java_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation passes through CloudWebActivity.bindBridge with the home page's
                // host; returning false lets the web view load the URL itself.
                CloudWebActivity.bindBridge(view, H5CloudServerFragment.this, url,
                        Uri.parse(getLoadUrl(LoginManager.metaData(getContext(), "APP_KEY"))).getHost());
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                H5CloudServerFragment.this.onPageFinished(view, url);
            }
        });
        // Registers this fragment for SDK callbacks; onDestroy frees the id again.
        regUserId = FunSDK.GetId(regUserId, this);
        FunSDK.SysGetAccessToken(regUserId, 0);
        return rootView;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Answers that arrive before the web view exists are skipped. A negative arg1 is a
        // failure, and the page then loads with authorization=null in its query, since Java writes
        // a null string as "null".
        if (msg.what == EUIMSG.SYS_GET_ACCESS_TOKEN && webView != null) {
            authorization = msg.arg1 >= 0 ? msgContent.str : null;
            webView.loadUrl(getLoadUrl(LoginManager.metaData(getContext(), "APP_KEY")));
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(regUserId);
        super.onDestroy();
    }

    public void initArguments() {
    }

    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        // The back icon starts hidden; setTopBottomBar shows it only when the page's isBackShow is
        // true.
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.GONE);
    }

    /** param: the app key. */
    public String getLoadUrl(String param) {
        // Built anew for each load from the current authorization, the device language and the
        // app's version name.
        return "https://cloud-api.example/index?appKey=" + param + "&authorization=" + authorization
                + "&lang=" + TimeUtils2.getLanguage() + "&appVer=" + TimeUtils2.getVersionName(getContext());
    }

    /** A page is shown: the PayPal parser reads it (java_obj.showSource). */
    public void onPageFinished(WebView view, String url) {
        payPalParser.setReady();
        // Marks the parser ready, then has the page send its whole HTML to java_obj.showSource.
        view.evaluateJavascript("javascript:window.java_obj.showSource(document.documentElement.outerHTML)", null);
    }

    public void updateTitleBar(H5TitleBean bean) {
        titleBar.setTitleText(bean.getTitle());
    }

    public void updateBackButton(H5TitleBean bean) {
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, bean.isBackShow() ? View.VISIBLE : View.GONE);
    }

    public void onWebGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /** The tab's page closes back to its home page. */
    public void closePage() {
        // The bridge is registered again before the home page is reloaded.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.loadUrl(getLoadUrl(LoginManager.metaData(getContext(), "APP_KEY")));
        onPageClosed();
    }

    public void onPageClosed() {
    }

    @Override
    public void onLinkFound(PayPalJavaScriptParser parser, String link) {
        // The parser can call from the bridge thread, and WebView calls must run on its UI thread,
        // so the load is posted.
        webView.post(() -> webView.loadUrl(link));
    }

    /** The page's title bar: JSON of H5TitleBean. */
    @JavascriptInterface
    public void setTopBottomBar(String json) {
        // The JSON is parsed on the bridge thread; only the view updates are posted.
        H5TitleBean bean = JSON.parseObject(json, H5TitleBean.class);
        webView.post(() -> {
            updateTitleBar(bean);
            updateBackButton(bean);
        });
    }

    @JavascriptInterface
    public void goBack() {
        // Bridge methods run off the UI thread, so the history step is posted to the web view.
        webView.post(this::onWebGoBack);
    }

    @JavascriptInterface
    public void closeWindow() {
        webView.post(this::closePage);
    }

    /** Back goes back in the page's history first; only with none left may the screen be left. */
    public boolean canLeaveOnBack() {
        // Each back press uses up one history entry. The result is true only when there is no web
        // view or its history is empty.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
