/*
 * Runs SettingsPresenter against a recording SettingsView and a fake device whose configs are
 * seeded through FunSDK.devices. Loading is expected to push channel title, shutdown mode, channel
 * list, mirror and selected channel to the view, in that order. Saving writes back through the
 * same configs, and the test reads them as JSON text. The device must first be registered in
 * DataCenter so the presenter can find it by serial number.
 */
package app.camera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPresenterTest {

    /** What the settings screen was shown. */
    static class Screen implements SettingsView {
        /**
         * Only the callbacks that carry values are recorded, so the list shows exactly what the
         * screen displayed and in what order.
         */
        final List<String> shown = new ArrayList<>();

        public void showLoading(boolean cancelable, String message) { }
        public void hideLoading() { }
        public void onError(Message msg, MsgContent ex, String message) { shown.add("error " + message); }
        public void showCameraParam(CameraParamBean cameraParam) { shown.add("mirror " + cameraParam.PictureMirror); }
        public void selectChannel(int indexOf) { shown.add("selected " + indexOf); }
        public void showVolume(DevVolumeBean volume) { }
        public void showShutDownMode(int shutDownMode) { shown.add("shutdown " + shutDownMode); }
        public void onLoadComplete() { shown.add("saved"); }
        public void showChannelList(String[] strings, int[] ids) { shown.add("channels " + String.join(",", strings)); }
        public void showChannelTitle(String string) { shown.add("title " + string); }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showAudioVolume(DevVolumeBean audioVolume) { }
        public void showLedStatus(int on) { }
        public void showLightType(int type) { }
        public void refreshDevice() { }
    }

    @Test
    public void loadsChangesAndSavesThroughTheDevicesConfigs() {
        String sn = Accounts.unique("sn");
        SDBDeviceInfo info = new SDBDeviceInfo();
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        SDBDeviceInfo.put(info.st_1_Devname, "Door");
        SDBDeviceInfo.put(info.st_0_Devmac, sn);
        DataCenter.getInstance().addDevice(info);
        // Configs are keyed by serial, name and channel; per-channel entries use 0 and device-wide
        // ones use -1.
        FunSDK.devices.setConfig(sn, "AVEnc.VideoWidget", 0, "{\"Name\":\"AVEnc.VideoWidget\",\"AVEnc.VideoWidget\":{\"channelTitle\":{\"name\":\"Door\"}}}");
        FunSDK.devices.setConfig(sn, "ChannelTitle", -1, "{\"Name\":\"ChannelTitle\",\"ChannelTitle\":[\"Door\"]}");
        FunSDK.devices.setConfig(sn, "System.ManageShutDown", -1, "{\"Name\":\"System.ManageShutDown\",\"System.ManageShutDown\":{\"ShutDownMode\":0}}");
        FunSDK.devices.setConfig(sn, "ChannelNameList", -1, "{\"Name\":\"ChannelNameList\",\"ChannelNameList\":[\"Chn_A\",\"Chn_B\"]}");
        // "Chn_B" is index 1 of ChannelNameList, which is why loading ends with "selected 1".
        FunSDK.devices.setConfig(sn, "ChannelName", -1, "{\"Name\":\"ChannelName\",\"ChannelName\":\"Chn_B\"}");
        Screen screen = new Screen();
        SettingsPresenter presenter = new SettingsPresenter(screen);
        presenter.loadSettings(sn, 0);
        // Idle is called twice before the full callback sequence is asserted.
        Accounts.idle();
        Accounts.idle();
        // The mirror value is shown as an eight-digit hex string; unset mirroring reads as
        // 0x00000000.
        assertEquals("[title Door, shutdown 0, channels Chn_A,Chn_B, mirror 0x00000000, selected 1]", screen.shown.toString());

        // The effects asserted below follow from these arguments: name "Garden", shutdown mode 5,
        // mirroring turned on, and channel name "Chn_A".
        presenter.saveSettings(sn, 0, "Garden", 5, null, 0, 0, 0, 1, 0);
        Accounts.idle();
        // The view hears onLoadComplete last, after all writes.
        assertEquals("saved", screen.shown.get(screen.shown.size() - 1));
        // The new name goes to both the device record and the ChannelTitle array.
        assertEquals("Garden", FunSDK.devices.device(sn).name);
        assertTrue(FunSDK.devices.getConfig(sn, "ChannelTitle", -1).contains("[\"Garden\"]"));
        assertTrue(FunSDK.devices.getConfig(sn, "System.ManageShutDown", -1).contains("\"ShutDownMode\":5"));
        assertTrue(FunSDK.devices.getConfig(sn, "Camera.Param", 0).contains("\"PictureMirror\":\"0x00000001\""));
        // The saved channel name switches from "Chn_B" to "Chn_A".
        assertTrue(FunSDK.devices.getConfig(sn, "ChannelName", -1).contains("\"Chn_A\""));
    }
}
