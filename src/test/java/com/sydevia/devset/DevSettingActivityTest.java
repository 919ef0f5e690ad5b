/*
 * Reaches the device settings menu the way a user does. A lone device is put in DataCenter, a
 * DeviceFragment lists it, tapping its row starts the live view, and the live view's settings icon
 * starts the menu. The static helpers appServer, liveView and open are reused by the other
 * settings tests, and they share one MockWebServer held in a static field for the whole run. The
 * device's SystemFunction config decides which menu rows are visible, and each visible row must
 * start its own screen.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.devset.cameralink.CameraLinkSetActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.fragment.device.DeviceFragment;

import java.io.IOException;

import app.base.util.SharedPrefs;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A visitor's camera "Door" that can mask its video and move its two lenses together, opened from the device list. */
    static DevSettingActivity open(String sn) throws IOException {
        // The default function set turns on one-key video masking, timed sleep and two-sensor PTZ
        // locating.
        return open(sn, "{\"SupportOneKeyMaskVideo\":true,\"SupportTimingSleep\":true,\"SupportGunBallTwoSensorPtzLocate\":true}");
    }

    /**
     * Created once and left running for every later test that calls appServer.
     */
    public static MockWebServer server;

    /** The app server (cloud services, device sources) answers on loopback, knowing nothing. */
    public static void appServer() throws IOException {
        // Only the first call creates and starts the server; later calls reuse it on the same
        // port.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request gets a 404, so no service hands the app any data.
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
        }
        // Written on every call, outside the null check, so that a test starting with fresh
        // preferences still points at a server that an earlier test created.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("api_server", server.url("/").toString());
    }

    /** The camera with these functions (SystemFunction's OtherFunction), its menu opened from its live view's settings icon. */
    public static DevSettingActivity open(String sn, String otherFunction) throws IOException {
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        SDBDeviceInfo.put(info.st_1_Devname, "Door");
        // otherFunction is inserted verbatim as the OtherFunction value, so it must be JSON object
        // text.
        FunSDK.devices.setConfig(sn, "SystemFunction", -1, "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":" + otherFunction + "}}");
        MonitorActivity live = liveView(info);
        // The live view's right title button is the settings entry, and it must start
        // DevSettingActivity.
        live.titleBar.rightButton.performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(DevSettingActivity.class.getName(), started.getComponent().getClassName());
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class, started).setup().get();
        Accounts.idle();
        return menu;
    }

    /** A visitor's device (the only one), its live view opened from the device list. */
    public static MonitorActivity liveView(SDBDeviceInfo info) throws IOException {
        appServer();
        // Clearing the list before adding info leaves it as the only device, so it is row 0.
        DataCenter.getInstance().setLoginType(2);
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().addDevice(info);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceFragment()).commitNow();
        Accounts.idle();
        RecyclerView list = host.findViewById(R.id.rv_device_list);
        // Frames are paused, so the list is measured and laid out by hand at 1080×1920; without
        // this, row 0 would not exist to be clicked.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Accounts.idle();
        return live;
    }

    @Test
    public void showsTheItemsTheDeviceAllowsAndOpensEach() throws IOException {
        String sn = Accounts.unique("sn");
        DevSettingActivity menu = open(sn);
        // Opening the menu makes this device the current one in DataCenter.
        assertEquals(sn, DataCenter.getInstance().getCurrentDevId());
        // Row visibility follows the functions as the menu reads them: the mask and camera-link
        // rows show, while the timing-sleep, smart-set and dynamic-alarm rows do not.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.one_key_mask_video).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.timing_sleep).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.basic_camera_link).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.smart_device_set).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.dync_alarm).getVisibility());

        // items and screens are parallel arrays: clicking items[i] must start screens[i], so for
        // example general opens DevAboutSettingActivity.
        int[] items = {R.id.basic_set, R.id.psd_manage, R.id.storage_manage, R.id.record_set, R.id.advanced_set,
                R.id.general, R.id.one_key_mask_video, R.id.basic_camera_link};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevPsdManageActivity.class, DevStorageSettingActivity.class,
                DevRecordSettingActivity.class, DevAdvancedSettingActivity.class, DevAboutSettingActivity.class,
                OneKeyShadingActivity.class, CameraLinkSetActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pinsADesktopShortcutThatOpensTheWelcomeScreenWithTheDevice() throws IOException {
        String sn = Accounts.unique("sn");
        DevSettingActivity menu = open(sn);
        // The install-shortcut permission is granted before the tap, so the pin request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        menu.findViewById(R.id.device_desktop).performClick();
        Accounts.idle();
        // The pinned shortcut's id is xmDesk plus the serial and its label is the device name. Its
        // intent opens the welcome screen and carries the serial as DESK_DEVICE_ID.
        ShortcutInfo shortcut = menu.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("xmDesk" + sn, shortcut.getId());
        assertEquals("Door", shortcut.getShortLabel().toString());
        assertEquals(WelcomePageActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        assertEquals(sn, shortcut.getIntent().getStringExtra("DESK_DEVICE_ID"));
    }
}
