/*
 * Base for web-page screens. It builds a ChnCountLoader with loading shown in onCreateContent and
 * sends loading changes to the subclass's wait dialog. Page actions such as payment, refresh, the
 * title bar and cloud playback are left to subclasses, and the current channel is read from
 * DataCenter.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import app.core.monitor.ability.ChnCountLoader;
import app.permission.BaseActivity;
import app.popup.PlayBackDatePicker;

/**
 * A screen whose web page calls into the app as XmAppJsSDK: the device and channel it is about,
 * the device's login (checked, and a sleeping one woken, by devLoginChecker), the phone's
 * notification settings, and a day picked in the date picker.
 */
public abstract class BaseJsActivity extends BaseActivity implements ChnCountLoader.CloudServiceCheckListener,
        PlayBackDatePicker.PlayBackListener {

    public String devId;
    public int chnId;
    /** 1 when the page opens the cloud records of the account's user id rather than the device's service. */
    public int enableUserId;
    public ChnCountLoader devLoginChecker;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Made in onCreateContent, so devLoginChecker stays null until the content is created.
        devLoginChecker = new ChnCountLoader(this);
        devLoginChecker.setShowLoading(true);
    }

    public int getCurrentChnId() {
        // Reads the shared channel from DataCenter, not the chnId field, so the two can differ.
        return DataCenter.getInstance().currentChannel;
    }

    public abstract void onError(int errId);

    public abstract void showWaitDialog(boolean show);

    @Override
    public void onLoadingChanged(boolean show) {
        // Each loading change is passed straight to the subclass's showWaitDialog.
        showWaitDialog(show);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK results are not handled at this level; 0 is returned for every message.
        return 0;
    }

    /** The page's payment method: index 1 is PayPal. */
    public abstract void payPalCard(int index);

    public abstract void setEnableRefresh(boolean isOpen);

    /** The page's title bar: JSON of H5TitleBean. */
    public abstract void setTopBottomBar(String jsonData);

    /** JSON with "devId", "chnId" and optionally "isEnableUserId". */
    public abstract void openCloudPlayBack(String jsonData);

    /** Opens the phone's notification settings of the app (notifyId: the channel). */
    @JavascriptInterface
    public void openPhoneSysSettings(String notifyId) {
        // ACTION_APP_NOTIFICATION_SETTINGS with the package opens this app's notification page;
        // the channel extra narrows it to that channel where the system has notification channels.
        startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()).putExtra(Settings.EXTRA_CHANNEL_ID, notifyId));
    }
}
