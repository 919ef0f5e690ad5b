/*
 * Web-page fragment that reads its setup from arguments built by createFragment. It adapts the
 * title bar, back handling and load URL to two flags: isActivity, meaning it fills its own
 * activity, and isThird, meaning the page is third-party. Third-party pages load their URL
 * unchanged and use the web view history for back. Other pages get query parameters appended and,
 * once loaded, hand back presses to the page script. The pageLoaded flag set in onPageFinished
 * decides which back path is taken.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.presenter.PayPalJavaScriptParser.LinkListener;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;

import app.main.utils.LogUtils;
import app.core.util.RouteUtils;
import app.base.util.TimeUtils2;

/**
 * 功能：H5页面基类，通过UI配置来表现不同的用法。参数:是否来自Activity...
 */
public class BaseH5Fragment extends H5CloudServerFragment implements LinkListener {
    /**
     * True when the fragment fills its own activity; closing the page then finishes that activity.
     */
    public boolean isActivity;
    public boolean isThird; //是否为三方网页
    public String url;
    public String title;
    /**
     * Set once the page finishes loading; until then back presses finish the activity instead of
     * calling into the page script.
     */
    public boolean pageLoaded = false;
    public String routing;
    public String classifyId;
    public String sn;

    private void onBackClicked() {
        handleBackPressed();
    }

    /**
     * Instantiates the given subclass through its no-argument constructor. A null class or a
     * failed instantiation yields a plain BaseH5Fragment, so the result is never null. Arguments
     * use the same keys as the activity intent extras.
     */
    public static <T extends BaseH5Fragment> BaseH5Fragment createFragment(String url, String title, String routing, String classifyId, String sn, boolean isActivity, Class<T> clazz, boolean isThird) {
        BaseH5Fragment fragment = null;
        try {
            fragment = clazz == null ? null : clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment == null) {
            fragment = new BaseH5Fragment();
        }
        Bundle args = new Bundle();
        args.putString("INTENT_PARAMS_URL", url);
        args.putString("INTENT_PARAMS_TITLE", title);
        args.putString("INTENT_PARAMS_ROUTING", routing);
        args.putString("INTENT_PARAMS_CLASSIFYID", classifyId);
        args.putString("INTENT_PARAMS_SN", sn);
        args.putBoolean("INTENT_PARAMS_IS_ACTIVITY", isActivity);
        args.putBoolean("INTENT_PARAMS_IS_THIRD", isThird);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateBackButton(H5TitleBean bean) {
        // The back icon shows if the page asks for it or the fragment fills its own activity.
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, (bean.isBackShow() ||  isActivity) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoaded = true;// 标记H5上的js环境已加载
    }

    @Override
    public void initArguments() {
        // Without arguments every field keeps its default: flags false and strings null.
        if (this.getArguments() != null) {
            isActivity = getArguments().getBoolean("INTENT_PARAMS_IS_ACTIVITY");
            isThird = getArguments().getBoolean("INTENT_PARAMS_IS_THIRD", false);
            url = getArguments().getString("INTENT_PARAMS_URL");
            title = getArguments().getString("INTENT_PARAMS_TITLE");
            routing = getArguments().getString("INTENT_PARAMS_ROUTING");
            classifyId = getArguments().getString("INTENT_PARAMS_CLASSIFYID");
            sn = getArguments().getString("INTENT_PARAMS_SN");
        }
    }

    @Override
    public void updateTitleBar(H5TitleBean bean) {
        super.updateTitleBar(bean);
        if (isActivity) {
            moreIcon.setImageResource(R.drawable.selector_cloud_server_more);
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWebGoBack() {
        if(isThird && webView != null && webView.canGoBack()){
            webView.goBack();
        }
    }

    @Override
    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        // When embedded, the left icon is hidden but still takes up its space (INVISIBLE, not
        // GONE).
        if (!isActivity) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            moreIcon.setImageResource(R.drawable.selector_cloud_server_more);
            rightIcon.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftClick(this::onBackClicked);
        applyTitle();
        // Third-party pages override the earlier setup: a close icon on the left and no right or
        // more icons.
        if(isThird){
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(R.drawable.icon_disk_home_close);
            rightIcon.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
        }
    }

    public final void applyTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    /**
     * activity中处理返回
     */
    public void handleBackPressed() {
        // Repeated taps in quick succession are dropped, as TimeUtils2.isFastClick decides.
        if (TimeUtils2.isFastClick()) { //防连点
            return;
        }
        if (isThird) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
        } else if (pageLoaded) { //wait h5 js load complete
            String javaUrl = "javascript:XmAppJsSDK.backResponse()";
            webView.evaluateJavascript(javaUrl, null);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public String getLoadUrl(String param) {
        // Third-party URLs and route URLs are returned before any parameters are added.
        String loadUrl = url;
        if (isThird) {
            return loadUrl;
        }
        if (RouteUtils.isRouteUrl(loadUrl)) {
            loadUrl = RouteUtils.convertRouteUrl(loadUrl);
            LogUtils.log("tag1", "route h5 loadUrl = " + loadUrl);
            return loadUrl;
        }
        if (this.getArguments() != null) {
            StringBuilder sb = new StringBuilder(loadUrl);
            // Appends & only when the URL already has both ? and =; e.g. page?a=1 becomes
            // page?a=1&lang=..., while a plain page becomes page?lang=...
            if (loadUrl.contains("?") && loadUrl.contains("=")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("lang=").append(TimeUtils2.getLanguage());
            // Optional parameters are added only when non-empty, so a null appKey, authorization,
            // routing, classifyId or sn never appears in the URL.
            if (!TextUtils.isEmpty(param)) {
                sb.append("&").append("appKey=").append(param);
            }
            if (!TextUtils.isEmpty(authorization)) {
                sb.append("&").append("authorization=").append(authorization);
            }
            sb.append("&").append("appScheme=").append("app.portal.example");
            sb.append("&").append("appVer=").append(TimeUtils2.getVersionName(getContext()));
            if (!TextUtils.isEmpty(routing)) {
                sb.append("&").append("routing=").append(routing);
            }
            if (!TextUtils.isEmpty(classifyId)) {
                sb.append("&").append("classifyId=").append(classifyId);
            }
            if (!TextUtils.isEmpty(sn)) {
                sb.append("&").append("sn=").append(sn);
            }
            loadUrl = sb.toString();
        }
        LogUtils.log("tag1", "h5 loadUrl = " + loadUrl);
        return loadUrl;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the SDK user registration held in regUserId and resets it to 0, so a second
        // detach does not release it again.
        if(regUserId != 0){
            FunSDK.UnRegUser(regUserId);
            regUserId = 0;
        }
    }

    @Override
    public void closePage() {
        // When it fills its own activity, closing finishes the whole screen; when embedded, the
        // parent class handles closing.
        if (isActivity) {
            getActivity().finish();
        } else {
            super.closePage();
        }
    }

    @Override
    public void onPageClosed() {
        super.onPageClosed();
        if (isActivity && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Empty hook that the host activity calls from onRestart; subclasses override it to react.
     */
    public void onH5Restart(){

    }
}
