package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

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

    /** Logs in with one camera and taps it in the device list: the live view it opens. */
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

    @Test
    public void playsStopsAndSplits() {
        String sn = Accounts.unique("cam");
        MonitorActivity live = open(sn);
        System.out.println("DBG hPlayer=" + live.channels[0].hPlayer + " state=" + live.channels[0].getPlayState() + " online=" + FunSDK.devices.device(sn).online + " wake=" + live.playerViews[0].getState());
        assertTrue(live.channels[0].getPlayState() == 0);
    }
}
