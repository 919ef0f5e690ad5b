/*
 * Web fragment exposing one script-callable method that opens the upload-list screen.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sydevia.activity.cloud_store.UploadListActivity;
import com.sydevia.base.BaseH5Fragment;

/**
 * The cloud-disk web page, hosted by BaseH5Activity; the page opens the upload lists.
 */
public class H5CloudStoreFragment extends BaseH5Fragment {

    /** The page's script: its upload-list button. */
    @JavascriptInterface
    public void openUploadList() {
        // Script-interface calls arrive off the main thread, so the start is posted through the
        // web view to run on the UI thread.
        webView.post(() -> startActivity(new Intent(getActivity(), UploadListActivity.class)));
    }
}
