/*
 * Builds a name field and mirror and flip rows, then lets SettingsPresenter load the camera's
 * settings for channel 0 and report them through the SettingsView callbacks. The values this
 * screen does not edit (shutdown mode, LED state, channel index and light type) are kept in fields
 * as they arrive. save then sends them back unchanged along with the edited name, mirror and flip.
 * The presenter's requests are cancelled in onDestroy.
 */
package com.sydevia.devset;

import android.content.Context;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.ui.controls.ListSelectItem;

import app.camera.settings.SettingsPresenter;
import app.camera.settings.SettingsView;
import app.common.ByteUtils;
import app.permission.MessageDispatcher;

/**
 * The camera's basic settings through SettingsPresenter: its name, mirror and flip; the title
 * bar's right button saves them with the rest as loaded.
 */
public class DevBasicSettingActivity extends SimpleSetActivity implements SettingsView {

    public SettingsPresenter presenter;
    public EditText nameInput;
    public ListSelectItem mirrorItem;
    public ListSelectItem flipItem;
    /**
     * Filled by the presenter's callbacks; they stay 0 until loading answers, and save sends
     * whatever they hold.
     */
    public int shutDownMode;
    public int ledOn;
    public int channelIndex;
    public int lightType;

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("Basic_Set"));
        titleBar.rightButton.setText(FunSDK.TS("save"));
        // The right button saves.
        titleBar.setRightIvClick(this::save);
        nameInput = new EditText(this);
        // The name field sits above the rows; showChannelTitle fills it.
        rows.addView(nameInput);
        mirrorItem = addRow("Mirror", null);
        flipItem = addRow("Flip", null);
        presenter = new SettingsPresenter(this);
        // Starts the load for channel 0; the answers arrive through the show methods below.
        presenter.loadSettings(getDevId(), 0);
    }

    public void save() {
        // Values not edited here come from the fields the callbacks filled; mirror and flip come
        // from the rows' right values.
        presenter.saveSettings(getDevId(), 0, nameInput.getText().toString(), shutDownMode, null, ledOn,
                channelIndex, lightType, mirrorItem.getRightValue(), flipItem.getRightValue());
    }

    @Override
    public void showCameraParam(CameraParamBean cameraParam) {
        // Each value is parsed to an int that picks the row's right image.
        mirrorItem.setRightImage(ByteUtils.parseInt(cameraParam.PictureMirror));
        flipItem.setRightImage(ByteUtils.parseInt(cameraParam.PictureFlip));
        mirrorItem.setOnRightClick((item, view) -> { });
        flipItem.setOnRightClick((item, view) -> { });
    }

    @Override
    public void selectChannel(int indexOf) {
        channelIndex = indexOf;
    }

    @Override
    public void showVolume(DevVolumeBean volume) {
    }

    @Override
    public void showShutDownMode(int shutDownMode) {
        this.shutDownMode = shutDownMode;
    }

    @Override
    public void onLoadComplete() {
        // Shows the save-success text whenever the presenter reports completion.
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showChannelList(String[] strings, int[] ids) {
    }

    @Override
    public void showChannelTitle(String string) {
        nameInput.setText(string);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showAudioVolume(DevVolumeBean audioVolume) {
    }

    @Override
    public void showLedStatus(int on) {
        ledOn = on;
    }

    @Override
    public void showLightType(int type) {
        lightType = type;
    }

    @Override
    public void refreshDevice() {
    }

    @Override
    public void showLoading(boolean cancelable, String message) {
        getLoadingDialog().setCancelable(cancelable);
        getLoadingDialog().show();
    }

    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onError(Message msg, MsgContent ex, String message) {
        // Without a message there is no error code, so the text is shown as a plain toast.
        if (msg != null) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, message, false);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's requests before the activity is torn down.
        presenter.cancelRequests();
        super.onDestroy();
    }
}
