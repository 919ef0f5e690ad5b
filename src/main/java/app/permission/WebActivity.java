/*
 * Hosts a WebView screen with a progress bar, an optional pull-to-refresh layout and an optional
 * movable share button. The chrome client feeds page progress into updateProgress, which hides the
 * bar and stops refreshing once loading reaches 100. onDestroy tears the WebView down.
 */
package app.permission;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

public class WebActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public EnlargeDistanceSwipeRefreshLayout refreshLayout;
    public MoveRelativeLayout shareLayout;
    public ViewGroup rootLayout;

    /**
     * A null listener, or a layout without the share view, leaves the click handler set in
     * onCreateContent in place.
     */
    public void setShareClickListener(View.OnClickListener listener) {
        if (shareLayout != null && listener != null) {
            shareLayout.setOnClickListener(listener);
        }
    }

    public void updateProgress(int newProgress){
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
        // Only 100 hides the bar, and nothing here shows it again; showProgress must be called to
        // show it for a later load.
        if (newProgress == 100) {
            hideProgress();
        }
    }
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);

        rootLayout = findViewById(R.id.layoutRoot);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        if (rootLayout != null) {
            // Looked up under the root only. It stays null when the root view is absent, which
            // hideProgress allows for.
            refreshLayout = rootLayout.findViewById(R.id.swip);
        }
        String defaultUA = webView.getSettings().getUserAgentString();
        // Every request from this WebView carries the default user agent with this suffix
        // appended.
        webView.getSettings().setUserAgentString(defaultUA+";xm-android-m");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        shareLayout = findViewById(R.id.activity_web_share);
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
            shareLayout.setPosition(screenWidth, screenHeight / 2, 0);
        }

    }
    @Override
    public void onViewClick(int id) {

    }
    @Override
    public void onDestroy() {
        if(rootLayout != null){
            rootLayout.removeAllViews();
        }
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
    public void hideProgress() {
        SwipeRefreshLayout layout = refreshLayout;
        if (layout != null){
            if (layout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {


        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
