/*
 * Walks the Bluetooth camera setup from the router screen: the Wi-Fi name and password are typed
 * there and the next click starts AddDeviceByBlueToothActivity. A fake NearbyCamera in
 * BluetoothClient.nearby stands for the device. It joins the network only with the password it
 * holds, and it stops answering if it is removed from the map. The success test follows the camera
 * into the logged-in account and through naming. The failure test checks the wrong-password
 * message and the timeout dialog. Activities built here are kept in started so tearDown can
 * destroy them.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.NearbyCamera;
import com.lib.CloudAccounts;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.Accounts;
import com.sydevia.data.DevicePojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ble.BleManagerImpl;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceByBlueToothActivityTest {

    /**
     * Every controller a test builds is added here so tearDown can pause, stop and destroy it,
     * ending its timers and callbacks before the next test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The add-device screen's Bluetooth search has run (it makes the Bluetooth client); the phone scanned no Wi-Fi. */
    @Before
    public void setUp() {
        // An empty Wi-Fi scan means the router screen finds no networks, and the test types the
        // name by hand.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // Work scheduled on Rx's io scheduler runs at once on the calling thread, so results are
        // ready after the call; tearDown undoes it with reset().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The nearby map is shared across tests, so it is cleared and each test sees only the
        // cameras it adds.
        BluetoothClient.nearby.clear();
        BleManagerImpl.getInstance().startScan(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        started.forEach(controller -> controller.pause().stop().destroy());
        RxJavaPlugins.reset();
    }

    static NearbyCamera camera() {
        NearbyCamera camera = new NearbyCamera();
        // A unique MAC keeps this camera apart from those added by other tests in the shared map.
        camera.mac = Accounts.unique("AA:BB:");
        camera.name = "IPC";
        camera.productId = "P100";
        // The serial is "BLECAM" plus the last ten digits of nanoTime, zero-padded, e.g. nanoTime
        // 123456789012345 gives "BLECAM6789012345".
        camera.sn = String.format("BLECAM%010d", System.nanoTime() % 10000000000L);
        camera.password = "rnd42";
        // The camera joins "Home" only with "secret"; any other password makes it report the
        // wrong-password error.
        camera.networks.put("Home", "secret");
        BluetoothClient.nearby.put(camera.mac, camera);
        return camera;
    }

    /** Bluetooth setup as the router step starts it, with the Wi-Fi's name and password typed in. */
    AddDeviceByBlueToothActivity start(NearbyCamera camera, String password) {
        DevicePojo found = new DevicePojo("", camera.name, camera.mac, camera.productId, 2);
        ActivityController<RouteSettingActivity> route = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent().putExtra("devicePojo", found).putExtra("isBle", true)).setup();
        started.add(route);
        ((EditText) route.get().findViewById(R.id.et_wifi_name)).setText("Home");
        ((EditText) route.get().findViewById(R.id.et_wifi_psd)).setText(password);
        route.get().findViewById(R.id.btn_route_next).performClick();
        // The Bluetooth screen is built from the intent the router screen started, so it gets the
        // same extras as in the app.
        ActivityController<AddDeviceByBlueToothActivity> ble = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class,
                shadowOf(route.get()).getNextStartedActivity()).setup();
        started.add(ble);
        return ble.get();
    }

    /** The camera's answer is read on a worker thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for about three seconds, draining queued work each time, and returns
        // quietly on timeout so the assertion that follows fails instead.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Accounts.idle();
        }
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The latest dialog's message ("" for none, e.g. the loading spinner). */
    static String message() {
        // A dialog without a message view, such as the loading spinner, counts as no message.
        TextView message = latestDialog() == null ? null : latestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void sendsTheWifiReadsTheAnswerThenAddsAndNamesTheCamera() throws Exception {
        CloudAccounts.Account account = Accounts.loggedIn(null, null);
        // The login type is set to 1 before setup starts; the add path taken afterwards reads it
        // from DataCenter.
        DataCenter.getInstance().setLoginType(1);
        NearbyCamera camera = camera();
        CloudDevices.Device device = FunSDK.devices.device(camera.sn);
        // The device is set to change its random login when added, and to report "cry7", so the
        // assertions below can see both values carried into the app.
        device.autoChangeRandomAcc = true;
        device.cloudCryNum = "cry7";

        AddDeviceByBlueToothActivity ble = start(camera, "secret");
        // The setup screen starts the naming screen only after the camera has answered and been
        // added, so this waits for that.
        await(() -> shadowOf(ble).peekNextStartedActivity() != null);
        assertEquals("Home", camera.joinedSsid);
        assertTrue(FunSDK.devices.listOf(account.userId).contains(camera.sn));
        // the camera changed its random login when added; the app keeps the new one and its token
        assertNotNull(device.adminToken);
        // Both token fields must hold the admin token, and the saved password must equal the new
        // login password.
        assertEquals(device.adminToken, device.encToken);
        assertEquals(device.loginPassword, device.password);
        assertEquals("cry7", ble.cloudCryNum);

        Intent naming = shadowOf(ble).getNextStartedActivity();
        assertEquals(camera.sn, naming.getStringExtra("devId"));
        ActivityController<SetDevNameActivity> name = Robolectric.buildActivity(SetDevNameActivity.class, naming).setup();
        started.add(name);
        name.get().nameInput.setText("Garden");
        name.get().findViewById(R.id.btn_dev_name_ok).performClick();
        Accounts.idle();
        assertEquals("Garden", device.name);
        assertEquals(MainActivity.class.getName(), shadowOf(name.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongWifiPasswordOrNoAnswerInTimeFailsWithItsMessage() throws Exception {
        start(camera(), "wrong");
        // Waits until a dialog shows a message, since the camera's error is read on a worker
        // thread.
        await(() -> !message().isEmpty());
        assertEquals("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", message());

        NearbyCamera silent = camera();
        AddDeviceByBlueToothActivity ble = start(silent, "secret");
        // Removing the camera after setup starts means it never answers, leaving only the timeout
        // path.
        BluetoothClient.nearby.remove(silent.mac);
        // Advancing 181 seconds lets the setup's time limit run out on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("TR_Device_Connect_Timeout", message());
        // Confirming the timeout dialog leaves setup and returns to MainActivity.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ble).getNextStartedActivity().getComponent().getClassName());
    }
}
