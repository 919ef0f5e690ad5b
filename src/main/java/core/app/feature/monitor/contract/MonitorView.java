/*
 * The live view's side of its presenter: reads of the window layout, the selected ChannelPlayer,
 * and SD card and playing state, plus callbacks for the switch, page changes and raw device data.
 * Extending OnNumberPickedListener also makes it receive the number picker's result.
 */
package core.app.feature.monitor.contract;

import android.content.Context;

import com.sydevia.dialog.NumberPickDialog;

import app.main.player.channel.ChannelPlayer;

/** The live view as its presenter talks to it: its windows, the selected channel, the number picker. */
public interface MonitorView extends NumberPickDialog.OnNumberPickedListener {
    void showNumberPickDialog(int min, int max, boolean isHorizontal);
    Context getContext();
    ChannelPlayer getSelectedChannel();
    boolean checkSdCardReady();
    boolean isCurrentPlaying();
    boolean isSingleWindow();
    boolean isSingleWindowMode();
    void onSwitchChanged(boolean isOn);
    void onPageChanged(int position);
    void onDataReceived(int cmdId, int length, byte[] data);
}
