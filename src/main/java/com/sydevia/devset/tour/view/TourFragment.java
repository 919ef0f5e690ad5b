/*
 * Builds a panel of a tour button, shown in playback mode, and a detect-track switch, shown in
 * live mode. The mode setters, setDevice and PlaybackManager events all update the fields and then
 * redraw through showMode. init must run first: it registers the SDK handle that get and set
 * requests use and adds the playback listener, and onDestroy undoes both. The tour button starts
 * or stops the tour through PlaybackManager, and currentPage changes only when a matching event
 * comes back. The detect switch flips Enable and sends it, and a failed send flips it back.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import app.common.ByteUtils;
import app.main.callback.MonitorCallback;
import shared.app.feature.monitor.contract.DetectListener;
import shared.app.manager.tour.PlaybackManager;

/**
 * The live view's tour panel: in playback mode a button starts the device's PTZ tour (page 1 while
 * it runs) and stops it (page 0); in live mode a switch turns detect tracking (Detect.PriveVio) on
 * and off, and the listener hears the new setting.
 */
public class TourFragment extends Fragment implements IFunSDKResult, PlaybackManager.PlaybackListener {

    public MonitorCallback callback;
    public DetectListener listener;
    /**
     * autoPlay must be set before setDevice, which is the only place that reads it.
     */
    public boolean autoPlay, playbackMode, liveMode;
    public String devId;
    /**
     * handle comes from FunSDK.RegUser in init and is 0 until init runs. currentPage is 1 while a
     * tour plays and 0 otherwise.
     */
    public int channel, currentPage, handle;
    /**
     * Stays at its default until the device answers a get.
     */
    public DetectTrackBean detect = new DetectTrackBean();
    public Button tourButton;
    public ListSelectItem detectItem;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    public void setCallback(MonitorCallback callback) {
        this.callback = callback;
    }

    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before setDevice or any click, since requests and replies use handle.
     */
    public void init() {
        handle = FunSDK.RegUser(this);
        PlaybackManager.getInstance().addListener(this);
    }

    /** Whether the detect setting is read from the device each time the panel is set up. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlaybackMode(boolean playbackMode) {
        this.playbackMode = playbackMode;
        showMode();
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        showMode();
    }

    public void setDevice(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        // Syncs the page with a tour that may already be running for this device and channel.
        currentPage = PlaybackManager.getInstance().isPlaying(devId, channel) ? 1 : 0;
        if (autoPlay) {
            // The reply arrives in OnFunSDKResult, which replaces detect.
            FunSDK.DevGetConfigByJson(handle, devId, "Detect.PriveVio", 1024, -1, 5000, 0);
        }
        showMode();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        showMode();
    }

    /** The detect-track switch: 1 on, 0 off. */
    public int getTourState() {
        // Any Enable value other than 1 counts as off.
        return detect.getEnable() == 1 ? 1 : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        tourButton = new Button(getContext());
        tourButton.setOnClickListener(v -> {
            // Only the request is sent here; the button's text changes when onPlaybackEvent
            // reports the new state.
            if (currentPage == 0) {
                PlaybackManager.getInstance().start(devId, channel);
            } else {
                PlaybackManager.getInstance().stop(devId, channel);
            }
        });
        detectItem = new ListSelectItem(getContext(), null);
        detectItem.setTitle(FunSDK.TS("TR_Detect_Track"));
        detectItem.setOnClickListener(v -> {
            // Flipped before sending so the switch changes at once. For example, Enable goes from
            // 0 to 1 and is sent; if the set fails, OnFunSDKResult flips it back to 0.
            detect.setEnable(getTourState() == 1 ? 0 : 1);
            FunSDK.DevSetConfigByJson(handle, devId, "Detect.PriveVio", HandleConfigData.getSendData("Detect.PriveVio", "0x08", detect), -1, 5000, 0);
        });
        layout.addView(tourButton);
        layout.addView(detectItem);
        showMode();
        return layout;
    }

    public void showMode() {
        // The setters may run before onCreateView, and then there is nothing to draw yet.
        if (tourButton == null) {
            return;
        }
        tourButton.setVisibility(playbackMode ? View.VISIBLE : View.GONE);
        tourButton.setText(FunSDK.TS(currentPage == 0 ? "TR_Start_Tour" : "TR_Stop_Tour"));
        detectItem.setVisibility(liveMode ? View.VISIBLE : View.GONE);
        detectItem.setRightImage(getTourState());
    }

    @Override
    public void onPlaybackEvent(PlaybackManager.PlaybackEvent event) {
        // Events for other devices or channels are ignored. Before setDevice, devId is null and no
        // event matches.
        if (event.devId.equals(devId) && event.channel == channel) {
            setCurrentPage(event.playing ? 1 : 0);
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 >= 0 && msg.what == EUIMSG.DEV_GET_JSON) {
            // ex.str names the config, and its object in the reply becomes the new detect.
            detect = JSON.parseObject(ByteUtils.bytesToString(ex.pData)).getObject(ex.str, DetectTrackBean.class);
        }
        if (msg.arg1 < 0 && msg.what == EUIMSG.DEV_SET_JSON) {
            // Undoes the flip made on click, so the switch returns to the device's last known
            // state.
            detect.setEnable(getTourState() == 1 ? 0 : 1);
        }
        // The listener hears detect after any successful reply, whether it was a get or a set.
        if (msg.arg1 >= 0 && listener != null) {
            listener.onPriveVioChanged(detect);
        }
        showMode();
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener and unregisters the handle that init set up.
        PlaybackManager.getInstance().removeListener(this);
        FunSDK.UnRegUser(handle);
    }
}
