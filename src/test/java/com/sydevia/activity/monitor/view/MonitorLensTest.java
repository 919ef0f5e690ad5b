package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import okhttp3.mockwebserver.MockWebServer;

/** The live view of a fish-eye camera and of a two-lens camera, as their streams describe the picture. */
@RunWith(RobolectricTestRunner.class)
public class MonitorLensTest {

    MockWebServer server;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        started.forEach(controller -> controller.pause().stop().destroy());
        server.shutdown();
    }

    /** Logs in with the camera and taps it in the device list: the live view it opens. */
    MonitorActivity open(String sn) {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        DataCenter.getInstance().setLoginType(1);
        FunSDK.devices.listOf(account.userId).add(sn);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Accounts.idle();
        DeviceFragment devices = (DeviceFragment) main.get().deviceFragment;
        devices.openDevice(devices.adapter.getData().get(0));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<MonitorActivity> live = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        started.add(live);
        Accounts.idle();
        Accounts.idle();
        return live.get();
    }

    static void click(View view) {
        view.performClick();
        Accounts.idle();
    }

    @Test
    public void fishEyeSwitchTogglesWallAndCeiling() {
        String sn = Accounts.unique("fish");
        FunSDK.devices.device(sn).fishEyeLens = 1;
        MonitorActivity monitor = open(sn);
        assertTrue(monitor.fishEyeSwitchView.isSwitchShown());
        click(monitor.fishEyeSwitchView);
        assertTrue(monitor.channels[0].isFishEyeWall());
        assertEquals("TR_Fish_Eye_Wall", monitor.fishEyeSwitchView.getText().toString());
        click(monitor.fishEyeSwitchView);
        assertTrue(monitor.channels[0].isFishEyeCeiling());
        assertEquals("TR_Fish_Eye_Ceiling", monitor.fishEyeSwitchView.getText().toString());
    }

    @Test
    public void twoLensCameraOpensAndClosesPictureInPicture() {
        String sn = Accounts.unique("lens");
        FunSDK.devices.device(sn).lenses = 2;
        FunSDK.devices.device(sn).abilities.put("OtherFunction/MultiLensTwoSensor", 1);
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportScaleTwoLens", 1);
        MonitorActivity monitor = open(sn);
        Accounts.idle();
        View pip = monitor.findViewById(R.id.iv_show_pip);
        assertEquals(View.VISIBLE, pip.getVisibility());
        click(pip);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.fl_extra_layout).getVisibility());
        assertTrue(FunSDK.devices.getConfig(sn, "Camera.MultiLens", -1).contains("\"Mode\":2"));
        click(pip);
        assertEquals(View.GONE, monitor.findViewById(R.id.fl_extra_layout).getVisibility());
    }
}
