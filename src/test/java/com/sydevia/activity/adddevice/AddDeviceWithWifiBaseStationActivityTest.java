/*
 * Exercises the add-device hub opened from DeviceFragment's add button, on a phone with Bluetooth
 * LE and location enabled and permitted. The hub searches both Bluetooth and the LAN, so lanDevice
 * and the nearby map decide what it finds. The first test checks the found list, the Bluetooth
 * dialog, and where each add-type sheet leads. The other two follow a single LAN device into the
 * logged-in account, either directly when it already gives an admin token or through the
 * set-password screen when it does not.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.NearbyCamera;
import com.lib.CloudAccounts;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.data.DevicePojo;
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
import java.util.Set;

import app.ble.BleManagerImpl;
import core.xworld.utils.DeviceTypeUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    /**
     * Controllers built here are destroyed in tearDown so their searches and dialogs do not leak
     * into the next test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A phone with Bluetooth LE on, location on and allowed, and nothing else nearby. */
    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Bluetooth LE support, GPS and the location and Bluetooth permissions are all given, so
        // the hub's search is not stopped by a missing prerequisite.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        BluetoothClient.nearby.clear();
        // The shared BLE manager is released so that a scan left over from an earlier test does
        // not carry into this one.
        BleManagerImpl.getInstance().release();
        // Devices left in FunSDK by earlier tests stop counting as LAN devices, so the search
        // finds only those this test marks.
        FunSDK.devices.devices.values().forEach(device -> device.lan = false);
    }

    @After
    public void tearDown() {
        started.forEach(controller -> controller.pause().stop().destroy());
        RxJavaPlugins.reset();
    }

    static CloudDevices.Device lanDevice(String name) {
        // A unique serial ensures each call creates a new device rather than reusing one from
        // another test.
        CloudDevices.Device device = FunSDK.devices.device(Accounts.unique("lan"));
        device.name = name;
        device.lan = true;
        device.mac = Accounts.unique("LA:N:");
        return device;
    }

    /** The hub as the device list's add button opens it. */
    AddDeviceWithWifiBaseStationActivity openHub() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceFragment()).commitNow();
        // The intent the hub opens with comes from the device list's own add button, not one built
        // by the test.
        host.findViewById(R.id.iv_add_device).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<AddDeviceWithWifiBaseStationActivity> controller = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, intent).setup();
        started.add(controller);
        Accounts.idle();
        // A second idle drains work posted while the first pass ran, so the search results are in
        // place before they are read.
        Accounts.idle();
        return controller.get();
    }

    /**
     * Drains queued work first, because several clicks start their activity from posted work
     * rather than directly.
     */
    static Intent next(android.app.Activity activity) {
        Accounts.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void clickDialog(AddDeviceWithWifiBaseStationActivity hub, String tag, int button) {
        Accounts.idle();
        ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(button).performClick();
    }

    @Test
    public void findsLanAndBluetoothDevicesAndOpensEachAddType() {
        NearbyCamera camera = new NearbyCamera();
        camera.mac = Accounts.unique("AA:BB:");
        camera.name = "IPC";
        camera.productId = "P100";
        BluetoothClient.nearby.put(camera.mac, camera);
        lanDevice("NVR");

        AddDeviceWithWifiBaseStationActivity hub = openHub();
        List<String> names = new ArrayList<>();
        hub.deviceAdapter.getItems().forEach(found -> names.add(found.deviceName));
        // Compared as sets, because the Bluetooth and LAN results may arrive in either order.
        assertEquals(Set.of("IPC", "NVR"), Set.copyOf(names));
        assertEquals(View.VISIBLE, hub.searchResultLayout.getVisibility());

        // the camera found by Bluetooth is offered in a dialog: tapping it goes on to its Wi-Fi setup
        assertTrue(hub.deviceDialog.isShowing());
        RecyclerView found = hub.deviceDialog.findViewById(R.id.rv_found_devices);
        found.measure(0, 0);
        // With frames paused, the dialog's list has no rows until it is measured and laid out by
        // hand.
        found.layout(0, 0, 500, 500);
        found.getChildAt(0).performClick();
        Intent setup = next(hub);
        assertEquals(RouteSettingActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("isBle", false));
        assertEquals(camera.mac, ((DevicePojo) setup.getSerializableExtra("devicePojo")).mac);
        // with two found, the search icon lists them
        hub.findViewById(R.id.iv_add_dev).performClick();
        // The list handed on includes both the Bluetooth camera and the LAN NVR.
        assertEquals(2, ((List<?>) next(hub).getSerializableExtra("dataList")).size());

        hub.findViewById(R.id.bc_add_wifi_camera).performClick();
        clickDialog(hub, "AddDevByWifiDlg", R.id.btn_add_dev_next);
        assertEquals(RouteRemindActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.bc_add_4g_camera).performClick();
        clickDialog(hub, "AddDevBy4GDlg", R.id.btn_add_dev_next);
        // Each sheet passes its own Add_Dev_Type on: 2 for the 4G sheet here and 6 for the NVR/DVR
        // sheet below.
        assertEquals(2, next(hub).getIntExtra("Add_Dev_Type", 0));
        hub.findViewById(R.id.bc_add_nvr_dvr).performClick();
        clickDialog(hub, "AddDevByStationDlg", R.id.btn_add_dev_next);
        assertEquals(6, next(hub).getIntExtra("Add_Dev_Type", 0));
        // the base-station sheet pairs sensors only with a station worked on
        DataCenter.getInstance().setCurrentDevId(Accounts.unique("cam"));
        hub.findViewById(R.id.bc_add_wireless_base_station).performClick();
        Accounts.idle();
        assertEquals(View.GONE, ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("AddDevByStationDlg")).getView()
                .findViewById(R.id.btn_add_dev_sensor).getVisibility());
        clickDialog(hub, "AddDevByStationDlg", R.id.btn_add_dev_next);
        // The started intent is taken and dropped, so it is not read by the next() call for the
        // share button.
        next(hub);
        hub.findViewById(R.id.bc_add_from_share).performClick();
        Intent share = next(hub);
        assertEquals(SnAddDevActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("Add_Dev_Type", 0));
        SDBDeviceInfo station = new SDBDeviceInfo();
        // The station is registered in DataCenter with type NVR and made the current device; with
        // it, the sheet offers the sensor button.
        SDBDeviceInfo.put(station.st_0_Devmac, Accounts.unique("nvr"));
        station.st_7_nType = DeviceTypeUtils.NVR;
        DataCenter.getInstance().addDevice(station);
        DataCenter.getInstance().setCurrentDevId(station.getSN());
        hub.findViewById(R.id.bc_add_wireless_base_station).performClick();
        clickDialog(hub, "AddDevByStationDlg", R.id.btn_add_dev_sensor);
        assertEquals(AddAlarmDetectionActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void aLanDeviceThatGivesATokenJoinsTheAccountAndTheSpinnerCloses() {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        CloudDevices.Device set = lanDevice("Garage");
        set.loginPassword = "pw1";
        set.adminToken = "token1";
        AddDeviceWithWifiBaseStationActivity hub = openHub();
        // With one LAN device found, this tap goes straight to adding it instead of listing the
        // results.
        hub.findViewById(R.id.iv_add_dev).performClick();
        Accounts.idle();
        assertEquals(MainActivity.class.getName(), next(hub).getComponent().getClassName());
        assertTrue(FunSDK.devices.listOf(account.userId).contains(set.sn));
        assertEquals("pw1", set.password);
        // Adding the device also writes a TimeZone config to it.
        assertTrue(set.configs.containsKey("TimeZone"));
        assertTrue(hub.isFinishing());
        // The loading dialog opened for the add must be closed by the time the hub finishes.
        assertFalse(hub.getLoadingDialog().isShowing());
    }

    @Test
    public void aLanDeviceWithoutATokenGetsItsPasswordThenJoinsTheAccountAndIsNamed() {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        // No admin token is set, so the hub sends the user to set a device password first.
        CloudDevices.Device fresh = lanDevice("Fresh");
        AddDeviceWithWifiBaseStationActivity hub = openHub();
        hub.findViewById(R.id.iv_add_dev).performClick();
        Intent setPassword = next(hub);
        assertEquals(fresh.sn, setPassword.getStringExtra("devId"));
        ActivityController<SetDevPsdActivity> psd = Robolectric.buildActivity(SetDevPsdActivity.class, setPassword).setup();
        started.add(psd);
        // Matching password and confirmation let the set-password screen go on to join the device
        // to the account and open naming.
        psd.get().psdInput.setText("pw2");
        psd.get().confirmInput.setText("pw2");
        psd.get().findViewById(R.id.btn_set_psd).performClick();
        Accounts.idle();
        Intent naming = next(psd.get());
        assertEquals(SetDevNameActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(fresh.sn, naming.getStringExtra("devId"));
        assertTrue(FunSDK.devices.listOf(account.userId).contains(fresh.sn));
    }
}
