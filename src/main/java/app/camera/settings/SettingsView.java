/*
 * Callbacks a settings screen implements so the presenter can push loaded values into it, select a
 * channel, report that a save finished, refresh the device, and supply a Context for preference
 * reads.
 */
package app.camera.settings;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import app.camera.ui.mvp.BaseView;

public interface SettingsView extends BaseView<SettingsModel> {
    void showCameraParam(CameraParamBean cameraParam);
    void selectChannel(int indexOf);
    void showVolume(DevVolumeBean volume);
    void showShutDownMode(int shutDownMode);
    void onLoadComplete();
    void showChannelList(String[] strings, int[] ids);
    void showChannelTitle(String string);
    Context getContext();
    void showAudioVolume(DevVolumeBean audioVolume);
    void showLedStatus(int on);
    void showLightType(int type);
    void refreshDevice();
}
