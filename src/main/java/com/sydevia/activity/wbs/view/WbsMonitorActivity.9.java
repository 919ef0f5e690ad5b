package com.sydevia.activity.wbs.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTEvents;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.WndGridView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;

import app.device.ChannelSwitcher;
import app.device.DeviceEventManager;
import app.config.ability.AbilityChecker;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import app.core.dialog.DialogUtils;
import app.core.listener.PlaybackActionListener;
import app.listener.PlaybackCallback;
import app.listener.PlaybackFrameListener;
import app.main.listener.PlaybackSeekListener;
import app.core.listener.PlaybackStateListener;
import app.listener.PlaybackTimeListener;
import app.core.listener.PlaybackTouchListener;
import app.media.MediaFileListener;
import app.core.media.MediaPlayListener;
import app.permission.BaseActivity2;
import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;
import app.preview.callback.PreviewView;
import app.preview.splitwnd.SplitWndAdapter;
import app.preview.splitwnd.callback.SplitSelectListener;
import app.task.TaskHelper;
import app.widget.listselect.item.extra.spinner.view.listener.OnExtraSpinnerItemListener;
import java.util.HashMap;
import java.util.List;

public class WbsMonitorActivity extends BaseActivity2 implements
        ButtonCheck.ValueListener,
        MultiWinLayout.WindowListener,
        PlaybackActionListener, PlaybackTouchListener, PlaybackFrameListener, PlaybackTimeListener,
        CompoundButton.OnCheckedChangeListener, MediaPlayListener, MediaFileListener,
        PlaybackStateListener, PlaybackCallback, PlaybackSeekListener, SplitSelectListener,
        View.OnLongClickListener,
        TaskHelper.Listener, AbilityChecker.AbilityListener,
        ChnCountLoader.CloudServiceCheckListener, ChannelSwitcher.ChannelSwitchListener,
        PreviewView, PlayerControl.StateListener, SplitRelativeLayout.SplitListener {

    /**
     * The length decides the popup grid layout and bounds currentPage when the device comes
     * online.
     */
    public int[] channelIds;
    public HashMap<String, String> channelNames = new HashMap<>();
    /**
     * showIndicator acts only when this is 1.
     */
    public int splitMode = 4;
    public ChannelPlayer[] channelViews;
    public int currentPage;
    public LinearLayout controlBar;
    public BtnColorBK colorButton;
    public View oneWndView;
    // adapters of the 4-window and 9-window split grids
    public SplitWndAdapter channelStateA;
    public SplitWndAdapter channelStateB;
    public ImageView ivDisplay;
    public ButtonCheck alertButton;
    public ButtonCheck btnPlayback;
    public TextView titleText;
    public boolean isFirstFishEyeFrame = true;
    public String pendingDevId = "";
    public MultiWinLayout multiWinLayout;

    public WbsMonitorBottomFragment bottomFragment;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public ImageView fullscreenIcon;
    public ImageView ivCaptureAction;
    public ImageView ivIndicator3;
    public ImageView ivIndicator2;
    public LinearLayout bottomBar;
    public AbilityChecker capabilityChecker;
    public ChannelStateCache alarmController;

    public boolean autoPlay = true;

    public final void initControls() {
        horizontalZoomBar = findViewById(R.id.sb_video_scale);
        verticalScaleSeekBar = findViewById(R.id.sb_video_scale_vertical);
        // Scale is applied only for touch changes, so setting the bar from code does not feed back
        // into the stream. The selected window id must be a valid index into channelViews.
        horizontalZoomBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int i, boolean isTouch) {
                if(isTouch){
                    getStreamController(WbsMonitorActivity.this).setScale(
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i,
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(), 1);
                }
            }
        });
        // Same rule as the horizontal bar: only touch-driven changes reach the selected window's
        // stream.
        verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int i, boolean isTouch) {
                if(isTouch){
                    getStreamController(WbsMonitorActivity.this).setScale(
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i,
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(), 1);
                }
            }
        });
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stream and record state are refreshed before the sensor switch, which targets
                // the PIP sensor of the selected window's channel.
                refreshStreamState(WbsMonitorActivity.this);
                refreshRecordState(WbsMonitorActivity.this);
                // show pip
                getStreamController(WbsMonitorActivity.this).switchSensor(
                        getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                        getStreamController(WbsMonitorActivity.this).getPipSensor(), 1,
                        getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
            }
        });
        extraSpinner = findViewById(R.id.sp_select_extra_sensor);
        extraSpinner.setOnExtraSpinnerItemListener(new OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int pos, String name, Integer value) {
                // -1 is the entry without a sensor to switch to
                if (value == -1) {
                    updateBottomBar(WbsMonitorActivity.this);
                }else{
                    getStreamController(WbsMonitorActivity.this).switchSensor(
                            getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], value, 1,
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
                    // After a real sensor switch the channel spinner is hidden. The -1 entry only
                    // refreshes the bottom bar.
                    getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void setChannelSelected(int type, boolean selected) {
        // 8: zoom out, 9: zoom in
        if (type == 8) {
            // Any other type is ignored. The zoom applies to the selected window's player.
            channelViews[multiWinLayout.getSelectedId()].getZoomView().setZoomOut(selected);
        } else if (type == 9) {
            channelViews[multiWinLayout.getSelectedId()].getZoomView().setZoomIn(selected);
        }
    }

    /**
     * Blinks one indicator icon, but only in single-window mode, with a bottom fragment present
     * and its indicator enabled. Types other than 0 to 3 do nothing.
     */
    @Override
    public void showIndicator(int type) {
        if (splitMode == 1) {
            if(bottomFragment!=null && bottomFragment.getIndicatorState().isEnabled()){
                switch (type) {
                    case 3:
                        // Each icon is made visible before its blink animation starts.
                        ivIndicator3.setVisibility(View.VISIBLE);
                        ivIndicator3.startAnimation(createBlinkAnimation(ivIndicator3));
                        break;
                    case 2:
                        ivIndicator2.setVisibility(View.VISIBLE);
                        ivIndicator2.startAnimation(createBlinkAnimation(ivIndicator2));
                        break;
                    case 1:
                        ivCaptureAction.setVisibility(View.VISIBLE);
                        ivCaptureAction.startAnimation(createBlinkAnimation(ivCaptureAction));
                        break;
                    case 0:
                        fullscreenIcon.setVisibility(View.VISIBLE);
                        fullscreenIcon.startAnimation(createBlinkAnimation(fullscreenIcon));
                        break;
                }
            }
        }
    }

    @Override
    public void onDeviceStateChanged(String devId, boolean state, int errorCode) {
        // Only the online transition is handled. When state is false, the event and its error code
        // are ignored.
        if (state) {
            updateMultiChannelSplit(true);
            // A saved page beyond the channel count falls back to 0. For example, currentPage 4
            // with four channel ids opens page 0.
            setupWindows(currentPage >= channelIds.length ? 0 : currentPage);
            initLensQuery();
            initFishEyeConfig();
            setupWhiteLight();
            capabilityChecker.requestConfig(devId, -1, "SystemFunction", false);
            List<IOTEvents> iotAlarmList = alarmController.getIotAlarms(devId);
            // Only the first alarm's device name appears in the prompt. The dismiss action does
            // nothing.
            if (iotAlarmList != null && iotAlarmList.size() > 0) {
                // offer to close the IOT alarm of the device
                DialogUtils.showConfirmDialog(this, String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), iotAlarmList.get(0).getDevName()),
                        view -> clearAlarmOnce(devId, view), view -> {
                        });
            }
            DeviceEventManager.getInstance().addListener(this);
        }
    }


    /**
     * Builds the window-split popup. It has a single-window entry, a cancel button that dismisses
     * the PTZ helper, and two grids that re-split the view into pages of four or nine channels.
     */
    public final View createSplitWndSelectView() {
        // Inflated without a parent, so the root's layout parameters are not applied until the
        // caller attaches it.
        View v = LayoutInflater.from(this).inflate(R.layout.split_wnd_select_layout,null);
        RelativeLayout layoutRoot = (RelativeLayout) v.findViewById(R.id.layoutRoot);
        // A tap anywhere on the popup background is handled as a PTZ stop.
        layoutRoot.setOnClickListener(f->onPtzStop(f));
        controlBar = v.findViewById(R.id.ll_split_wnd);

        oneWndView = v.findViewById(R.id.one_wnd);
        colorButton = v.findViewById(R.id.split_wnd_cancel);
        colorButton.setText(FunSDK.TS("wnd_cancel"));
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPtzHelper(WbsMonitorActivity.this).dismiss();
            }
        });
        oneWndView.setOnClickListener(f->onSplitClick(f));
        GridView gridViewA = (WndGridView) v.findViewById(R.id.gv_split_wnd);
        // With four channels or fewer, both grids become a single centred column.
        if(channelIds.length<=4){
            gridViewA.setNumColumns(1);
            gridViewA.setGravity(Gravity.CENTER);
            controlBar.setGravity(Gravity.CENTER);
        }
        channelStateA = new SplitWndAdapter(this, channelIds, 4);
        gridViewA.setAdapter(channelStateA);
        gridViewA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps outside the adapter's range leave the popup open and change nothing.
                if(i>=0 && i<getChannelStateA(WbsMonitorActivity.this).getCount()){
                    // first channel of the selected group of four
                    int index = i*4;
                    // The remaining count is taken from the channel state array, but names and
                    // bitrates are read at the same index + j, so those arrays must be at least as
                    // long as the states array.
                    int streamCount = getChannelStates(WbsMonitorActivity.this).length - index;
                    if (streamCount > 0) {
                        // In split mode the group is passed to applyFrame, and none of the players
                        // below are rebuilt.
                        if(isSplitMode(WbsMonitorActivity.this)){
                            applyFrame(WbsMonitorActivity.this, 4, streamCount,index);
                        }else{
                            // Recording is turned off and the button reset before the player it
                            // records from is stopped.
                            if(getBottomFragment(WbsMonitorActivity.this).isRecording()){
                                getBtnPlayback(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).setRecording(false);
                            }
                            // The old player is stopped while channelViews still holds it. After
                            // setChannelViews below, the old array is no longer reachable from
                            // here.
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopPlay();
                            clearSpeedState(WbsMonitorActivity.this);
                            // The page count is set before setViewCount, which reads it back
                            // through getPageCount.
                            setPageCount(WbsMonitorActivity.this, 4);
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getPageCount(WbsMonitorActivity.this));
                            // Never more windows than the group size. With fewer channels left,
                            // the last page has fewer players than windows.
                            int count = Math.min(streamCount, 4);
                            setChannelViews(WbsMonitorActivity.this, new ChannelPlayer[count]);
                            for (int j = 0; j < count; j++) {
                                getChannelViews(WbsMonitorActivity.this)[j] = createChannel(WbsMonitorActivity.this,
                                        getChannelNames(WbsMonitorActivity.this)[index + j],
                                        getChannelBitrates(WbsMonitorActivity.this)[index + j], j, -1);
                                // State and sleep styling apply only when there is one state per
                                // channel name. index + j is always below the states length here,
                                // because count is at most streamCount.
                                if (getChannelStates(WbsMonitorActivity.this) != null
                                        && getChannelStates(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
                                    getChannelViews(WbsMonitorActivity.this)[j].setState(getChannelStates(WbsMonitorActivity.this)[index + j]);
                                    getChannelViews(WbsMonitorActivity.this)[j].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getChannelViews(WbsMonitorActivity.this)[j].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelFlags(WbsMonitorActivity.this) != null && j < getChannelFlags(WbsMonitorActivity.this).length) {
                                    getChannelViews(WbsMonitorActivity.this)[j].setFlag(getChannelFlags(WbsMonitorActivity.this)[index + j]);
                                    setChannelStatus(WbsMonitorActivity.this, index + j, getChannelFlags(WbsMonitorActivity.this)[index + j]);
                                }

                            }
                            // Players are bound before window 0 is selected. Every later call that
                            // indexes channelViews by getSelectedId depends on that selection
                            // being in range.
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getChannelViews(WbsMonitorActivity.this));
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                            setChannelIndex(WbsMonitorActivity.this, -1);
                            refreshChannelViews(WbsMonitorActivity.this);
                            // When not switching, the selected page follows the new page count.
                            // While switching, all playback is stopped instead.
                            if (!isSwitching(WbsMonitorActivity.this)) {
                                setSelectedPage(WbsMonitorActivity.this, getPageCount(WbsMonitorActivity.this));
                            }
                            if (isSwitching(WbsMonitorActivity.this)) {
                                stopAll(WbsMonitorActivity.this);
                            }
                            // The bottom bar shows the channel of the selected window, so
                            // getChannel() must be a valid index into both the names and states
                            // arrays.
                            getBottomFragment(WbsMonitorActivity.this).updateChannel(
                                    getChannelNames(WbsMonitorActivity.this)[getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()],
                                    getChannelStates(WbsMonitorActivity.this)[getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()]);
                            refreshLoadingState(WbsMonitorActivity.this);
                            releaseResources(WbsMonitorActivity.this);
                            updateChannelMode(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            updateLayoutMode(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            // The channel list is shown only for this page size and when more than
                            // one channel is checked. Otherwise it is hidden.
                            if(getPageCount(WbsMonitorActivity.this) == 4 &&
                                    getChannelChecked(WbsMonitorActivity.this)!=null &&
                                    getChannelChecked(WbsMonitorActivity.this).length>1){
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            }else{
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.GONE);
                            }

                        }
                    }
                    // The popup closes on every valid tap, including split mode and a group with
                    // no channels left.
                    getPtzHelper(WbsMonitorActivity.this).dismiss();
                }
            }
        });

        GridView gridViewB = (WndGridView) v.findViewById(R.id.gv_split_nine_wnd);
        if(channelIds.length<=4){
            gridViewB.setNumColumns(1);
            gridViewB.setGravity(Gravity.CENTER);
            controlBar.setGravity(Gravity.CENTER);
        }
        channelStateB = new SplitWndAdapter(this, channelIds,9);
        gridViewB.setAdapter(channelStateB);
        // Same steps as the four-window grid, using groups of nine. Changes to one handler need
        // the same change in the other.
        gridViewB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>=0 && i<getChannelStateB(WbsMonitorActivity.this).getCount()){
                    // first channel of the selected group of nine
                    int index = i*9;
                    int streamCount = getChannelStates(WbsMonitorActivity.this).length - index;
                    if (streamCount > 0) {
                        if(isSplitMode(WbsMonitorActivity.this)){
                            applyFrame(WbsMonitorActivity.this, 9, streamCount,index);
                        }else{
                            if(getBottomFragment(WbsMonitorActivity.this).isRecording()){
                                getBtnPlayback(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).setRecording(false);
                            }
                            getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopPlay();
                            clearSpeedState(WbsMonitorActivity.this);
                            setPageCount(WbsMonitorActivity.this, 9);
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getPageCount(WbsMonitorActivity.this));
                            int count = Math.min(streamCount, 9);
                            setChannelViews(WbsMonitorActivity.this, new ChannelPlayer[count]);
                            for (int j = 0; j < count; j++) {
                                getChannelViews(WbsMonitorActivity.this)[j] = createChannel(WbsMonitorActivity.this,
                                        getChannelNames(WbsMonitorActivity.this)[index + j],
                                        getChannelBitrates(WbsMonitorActivity.this)[index + j], j, -1);
                                if (getChannelStates(WbsMonitorActivity.this) != null
                                        && getChannelStates(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
                                    getChannelViews(WbsMonitorActivity.this)[j].setState(getChannelStates(WbsMonitorActivity.this)[index + j]);
                                    getChannelViews(WbsMonitorActivity.this)[j].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getChannelViews(WbsMonitorActivity.this)[j].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelFlags(WbsMonitorActivity.this) != null && j < getChannelFlags(WbsMonitorActivity.this).length) {
                                    getChannelViews(WbsMonitorActivity.this)[j].setFlag(getChannelFlags(WbsMonitorActivity.this)[index + j]);
                                    setChannelStatus(WbsMonitorActivity.this, index + j, getChannelFlags(WbsMonitorActivity.this)[index + j]);
                                }

                            }
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getChannelViews(WbsMonitorActivity.this));
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                            setChannelIndex(WbsMonitorActivity.this, -1);
                            refreshChannelViews(WbsMonitorActivity.this);
                            if (!isSwitching(WbsMonitorActivity.this)) {
                                setSelectedPage(WbsMonitorActivity.this, getPageCount(WbsMonitorActivity.this));
                            }
                            if (isSwitching(WbsMonitorActivity.this)) {
                                stopAll(WbsMonitorActivity.this);
                            }
                            getBottomFragment(WbsMonitorActivity.this).updateChannel(
                                    getChannelNames(WbsMonitorActivity.this)[getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()],
                                    getChannelStates(WbsMonitorActivity.this)[getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()]);
                            refreshLoadingState(WbsMonitorActivity.this);
                            releaseResources(WbsMonitorActivity.this);
                            updateChannelMode(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            updateLayoutMode(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            if(getPageCount(WbsMonitorActivity.this) == 9 &&
                                    getChannelChecked(WbsMonitorActivity.this)!=null &&
                                    getChannelChecked(WbsMonitorActivity.this).length>1){
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            }else{
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.GONE);
                            }
                        }
                    }
                    getPtzHelper(WbsMonitorActivity.this).dismiss();
                }
            }
        });
        // The view is returned unattached; the caller is responsible for showing it.
        return v;
    }
}
