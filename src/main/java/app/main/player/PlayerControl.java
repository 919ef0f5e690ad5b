package app.main.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.controls.ButtonCheck;

import app.core.player.channel.ChannelInfo;
import app.core.player.channel.WindowInfo;

/**
 * A live-view window: its view (the video, a control bar and a battery row over it), the device
 * channel it shows, its index among the windows and its play state (0 playing, 2 stopped).
 */
public class PlayerControl {
    public final FrameLayout view;
    public final LinearLayout controlView;
    public final LinearLayout batteryLayout;
    public String devId;
    public int chnId;
    public int wndIndex;
    public int playState = 2;
    public boolean selected;
    public boolean zoomEnabled = true;

    public PlayerControl(Context context, String devId, int chnId, int wndIndex) {
        this.devId = devId;
        this.chnId = chnId;
        this.wndIndex = wndIndex;
        view = new FrameLayout(context);
        controlView = new LinearLayout(context);
        batteryLayout = new LinearLayout(context);
        // A FrameLayout draws its children in the order added, so the battery row lies over the
        // control bar and views added later lie over both.
        view.addView(controlView);
        view.addView(batteryLayout);
    }

    public String getDevId() {
        return devId;
    }

    public int getChannelId() {
        return chnId;
    }

    public void setChannelId(int chnId) {
        this.chnId = chnId;
    }

    public int getWndIndex() {
        return wndIndex;
    }

    public int getPlayState() {
        return playState;
    }

    public View getView() {
        return view;
    }

    public LinearLayout getControlView() {
        return controlView;
    }

    public LinearLayout getBatteryLayout() {
        return batteryLayout;
    }

    public boolean hasBatteryLayout() {
        // True once something, such as ChannelPlayer.showBattery, has put a view in the row.
        return batteryLayout.getChildCount() > 0;
    }

    public void setPlaying(boolean playing) {
        playState = playing ? 0 : 2;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        view.setSelected(selected);
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public WindowInfo windowInfo;

    /** The channel the window shows and the label naming it over the window. */
    public WindowInfo getWindowInfo() {
        // Made once: the label and the ChannelInfo take devId and chnId as they are at the first
        // call, so later channel changes don't reach them.
        if (windowInfo == null) {
            TextView nameView = new TextView(view.getContext());
            controlView.addView(nameView);
            windowInfo = new WindowInfo(nameView);
            windowInfo.items.add(new ChannelInfo(devId, chnId, null));
        }
        return windowInfo;
    }

    public ButtonCheck stateView;

    public boolean isPlaying() {
        return playState == 0;
    }

    /** The window's state button: its picture and text tell a channel's state (asleep, no config, ...). */
    public ButtonCheck getStateView() {
        // Made once and added last to the frame, so it lies over the video and both rows.
        if (stateView == null) {
            stateView = new ButtonCheck(view.getContext(), null);
            view.addView(stateView);
        }
        return stateView;
    }

    public boolean singleWnd;

    /** The window alone in the layout (true) or one of a split. */
    public void setSingleWnd(boolean single) {
        singleWnd = single;
    }

    public boolean online = true;

    /** A base-station channel's check (online or not): the state button shows while it is offline. */
    public void updatePlayResult(boolean online, int status, int channelCount) {
        this.online = online;
        // getStateView makes the button on first use, so even an online result adds it, hidden.
        getStateView().setVisibility(online ? View.GONE : View.VISIBLE);
    }

    public boolean isOnline() {
        return online;
    }
}
