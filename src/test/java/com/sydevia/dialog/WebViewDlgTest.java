/*
 * Tests the web-view dialog that hosts a third-party account-linking page inside the third-party
 * services screen. The page talks to the app through a JavaScript interface registered under
 * XmAppJsSDK, and the test calls that interface's methods directly. A link status updates the
 * host's label and a stored flag, the device list is built for the page, a support query can hand
 * linking over to an installed third-party app, and closing the window ends the host.
 */
package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.localset.ThirdServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.base.util.SharedPrefs;
import app.support.utils.TaskRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewDlgTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Builds a device entry with a serial and a name; a non-null sharePermissions, even an empty
     * one, marks it as shared, and shared devices are left out of the page's list.
     */
    static SDBDeviceInfo device(String sn, boolean shared) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        SDBDeviceInfo.put(info.st_1_Devname, "cam " + sn);
        info.sharePermissions = shared ? "" : null;
        return info;
    }

    @Test
    public void showsThePageAndAnswersItsScript() throws Exception {
        ThirdServiceActivity host = Robolectric.buildActivity(ThirdServiceActivity.class).setup().get();
        WebViewDlg dlg = new WebViewDlg("https://auth.example/link", "TR_Link_Alexa");
        // Shown through the host's fragment manager, so the host is the one whose views the
        // callbacks below change.
        dlg.show(host.getSupportFragmentManager(), "link");
        Accounts.idle();
        assertEquals("https://auth.example/link", shadowOf(dlg.webView).getLastLoadedUrl());
        assertEquals("TR_Link_Alexa", dlg.titleBar.titleView.getText().toString());
        // The dialog itself is the object registered as the page's script interface.
        assertSame(dlg, shadowOf(dlg.webView).getJavascriptInterface("XmAppJsSDK"));

        // Status 1 reads as linked: the host's label changes and the binding flag is stored in
        // preferences.
        dlg.notifyBindThirdIotStatus("{\"thirdApp\":\"alexa\",\"status\":1}");
        assertEquals("TR_Linked", host.alexaState.getText().toString());
        assertTrue(SharedPrefs.getInstance(host).getBoolean("alexa_is_binding", false));

        // The page gets the account's own devices with their logins; shared ones and those kept
        // from Alexa stay out.
        DataCenter.getInstance().getDeviceList().clear();
        DataCenter.getInstance().getDeviceList().add(device("SN100", false));
        DataCenter.getInstance().getDeviceList().add(device("SN200", true));
        DataCenter.getInstance().getDeviceList().add(device("SN300", false));
        SharedPrefs.getInstance(host).putBoolean("alexa_excluded_SN300", true);
        // Only SN100 gets a password in the fake device store; it goes out as the p field together
        // with the user admin.
        FunSDK.devices.device("SN100").password = "pw";
        // The page's request names the encryption type that is used for the p field.
        JSONObject list = JSON.parseObject(dlg.getDeviceInfoList("{\"encryptType\":\"MD5\"}"));
        JSONArray devices = list.getJSONArray("devInfo");
        // Of three devices only SN100 remains: SN200 is shared and SN300 is excluded by its stored
        // flag.
        assertEquals(1, devices.size());
        assertEquals("SN100", devices.getJSONObject(0).getString("devId"));
        assertEquals("admin", devices.getJSONObject(0).getString("u"));
        assertEquals("8fe4c11451281c094a6578e6ddbf5eed", devices.getJSONObject(0).getString("p"));

        // With the Alexa app there, linking goes on in it.
        TaskRunner.executor.submit(() -> { }).get();
        // The package is installed into the shadow package manager with a set version code, after
        // which the support query answers true.
        PackageInfo alexa = new PackageInfo();
        alexa.packageName = "com.amazon.dee.app";
        alexa.setLongVersionCode(866607212L);
        shadowOf(host.getPackageManager()).installPackage(alexa);
        assertEquals("{\"isSupport\":true}", dlg.isSupportThirdAppAuth("{\"thirdApp\":\"alexa\"}"));
        TaskRunner.executor.submit(() -> { }).get();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The hand-off is a plain ACTION_VIEW intent carrying a web address.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://alexa.amazon.com/"));

        // The authorisation result text reaches the host's label once the main looper runs.
        dlg.alexaAuthorResult("TR_Link_Success");
        Accounts.idle();
        assertEquals("TR_Link_Success", host.alexaState.getText().toString());
        // Closing the dialog's window also finishes the hosting activity.
        dlg.closeWindow();
        assertTrue(host.isFinishing());
    }
}
