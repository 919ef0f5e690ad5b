package app.main.player.channel;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import app.core.listener.PlaybackStateListener;
import app.core.listener.PlaybackViewListener;
import app.detect.track.PriveVioSettings;
import app.main.control.TalkManager;
import app.main.feature.monitor.callback.WindowCallback;
import app.main.listener.OnPlayStateListener;
import app.main.player.PlayerControl;
import app.xworld.feature.lens.callback.GestureListener;
import app.xworld.monitor.SnapListener;
import common.app.listener.PlaybackEventListener;
import core.app.light.WhiteLightController;
import core.app.page.BaseSettingsPage;
import core.app.page.LivePage;
import core.app.page.PlaybackPage;
import core.app.page.RecordPage;
import core.video.fisheye.FishEyeFrameInfo;
import core.video.stream.StreamConfig;
import core.video.stream.StreamType;
import core.xworld.listener.OnPlayStartListener;
import core.xworld.utils.FishEyeCache;

/**
 * Plays one device channel live in a window of the live view through the SDK (MediaRealPlay):
 * play state, stream type (0 HD, 1 SD), sound, talk, clips, PTZ/lens scale, fish-eye and
 * picture-in-picture settings of the window, and the listener told of each state change.
 */
public class ChannelPlayer extends PlayerControl implements IFunSDKResult {
    public final int userId;
    public final int playType;
    public final ImageView wifiIcon;
    public final TextView statusView;
    /**
     * Handle of the running play, 0 when none: startPlay sets it, stopPlay clears it, and the
     * media calls and the answer filter all use it.
     */
    public int hPlayer;
    /**
     * Non-zero makes getSettingsPage answer a PlaybackPage instead of a LivePage.
     */
    public int reviewHandle;
    public int streamType;
    public int showMode;
    public int displayMode;
    public int fishEyeMode;
    public int fishEyeType;
    public int lensType;
    public int lensViewMode;
    public int sensorIndex;
    public int sensorType;
    public int sensorChannel;
    public int winMode;
    public int windowType;
    public int wndCount = 1;
    public int pipState;
    public int playMode;
    public int cacheMode;
    public int keepAliveMode;
    public int cutTimes;
    public int width;
    public int height;
    public float scale;
    public float pipScale = 1F;
    public float pipRatio = Float.NaN;
    /**
     * Width over height of the window, 16:9 until setSize gets a positive height.
     */
    public float ratio = 16F / 9F;
    /**
     * x, y, width and height of the picture-in-picture, in the order restorePipParams stores them.
     */
    public final double[] pipZoom = new double[4];
    public boolean soundOn;
    public boolean talking;
    public boolean talkMode;
    public boolean voiceTalk;
    public boolean recording;
    public boolean montaging;
    public boolean paused;
    public boolean gSensorOn;
    public boolean fishEyeEnabled = true;
    public boolean autoSwitch = true;
    public boolean lowPower;
    public boolean waitFrameInfo;
    public boolean fullInfoVisible = true;
    /**
     * Path of the last clip startRecord began; stopRecord returns it.
     */
    public String recordFile;
    public PriveVioSettings priveVioSettings;
    public GestureDetector.OnGestureListener gestureListener;
    public OnPlayStateListener stateListener;
    public WhiteLightController extraFunction;
    public OnPlayStartListener messageListener;
    public PlaybackStateListener playInfoListener;
    public PlaybackEventListener recordListener;
    public SnapListener captureListener;
    public GestureListener sensorInfoListener;
    public PlaybackViewListener videoSizeListener;

    /**
     * The wifi icon goes in the control bar and the status text over the whole frame; GetId
     * registers this object so the play answers reach OnFunSDKResult.
     */
    public ChannelPlayer(Context context, int playType, String devId, int chnId, int wndIndex) {
        super(context, devId, chnId, wndIndex);
        this.playType = playType;
        userId = FunSDK.GetId(0, this);
        wifiIcon = new ImageView(context);
        statusView = new TextView(context);
        controlView.addView(wifiIcon);
        view.addView(statusView);
    }

    /**
     * Used for a review window: the handle decides which page getSettingsPage builds.
     */
    public ChannelPlayer(Context context, int playType, String devId, int chnId, int wndIndex, int reviewHandle) {
        this(context, playType, devId, chnId, wndIndex);
        this.reviewHandle = reviewHandle;
    }

    public TalkManager talkManager;

    /** The talk with the channel's device: null until a talk listener is set. */
    public TalkManager getTalkManager() {
        return talkManager;
    }

    /**
     * Each call makes a new TalkManager; startTalk and setDuplexTalk need one to exist.
     */
    public void setOnTalkListener(TalkManager.OnTalkListener listener) {
        talkManager = new TalkManager(this, listener);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only answers whose seq equals the current handle are taken; those of a play that
        // startPlay replaced no longer match and are dropped.
        if (msgContent.seq == hPlayer && msg.what == EUIMSG.START_PLAY) {
            // A negative arg1 is a failed start, giving state 2 and the offline text; any other
            // value gives state 0 and clears the text.
            playState = msg.arg1 < 0 ? 2 : 0;
            statusView.setText(playState == 0 ? "" : FunSDK.TS("Device_Offline"));
            // The bit rate is always passed as 0 here.
            if (stateListener != null) {
                stateListener.onPlayStateChanged(devId, chnId, playState, 0);
            }
            // mediaInfo is kept only for a play that started and is cleared on a failure.
            mediaInfo = playState == 0 ? msgContent : null;
            if (playState == 0) {
                onFrameInfo(msgContent);
            }
            // The state listener and the frame info come before onPlayStarted, so that listener
            // sees the new state and the cached frame.
            if (playState == 0 && messageListener != null) {
                messageListener.onPlayStarted(msgContent);
            }
        } else if (msgContent.seq == hPlayer && msg.what == EUIMSG.ON_PLAY_INFO && playInfoListener != null) {
            playInfoListener.onPlayInfo(msg, msgContent);
        } else if (msgContent.seq == hPlayer && msg.what == EUIMSG.SAVE_IMAGE_FILE && captureListener != null) {
            captureListener.onDeviceStatus(msg.arg1, msgContent.str, hPlayer);
        }
        return 0;
    }

    /**
     * The stream's picture info (str: the frame struct's name, pData: it as JSON; none for a plain
     * picture) is kept in FishEyeCache; the window's cached frame goes to the sensor-info listener.
     */
    public void onFrameInfo(MsgContent msgContent) {
        // The cache key joins device and channel: device A on channel 1 gives A_1.
        String key = devId + "_" + chnId;
        // With no pData the cache keeps what an earlier play put there, and that frame is used
        // below.
        if (msgContent.pData != null) {
            FishEyeCache.getInstance().frames.put(key, JSON.parseObject(msgContent.pData,
                    "MultiLensParam".equals(msgContent.str) ? MultiLensParam.class : SDK_FishEyeFrameSW.class));
        }
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().get(key);
        // Only a software fish-eye frame gives a lens type; a MultiLensParam or no frame gives 0,
        // so isFishEye and isFishEyeSupported answer false.
        fishEyeType = frame instanceof SDK_FishEyeFrameSW ? ((SDK_FishEyeFrameSW) frame).st_1_lensType : 0;
        if (frame != null && sensorInfoListener != null) {
            FishEyeFrameInfo info = new FishEyeFrameInfo();
            info.devId = devId;
            info.channel = chnId;
            info.playHandle = hPlayer;
            sensorInfoListener.onFishEyeFrame(info, frame);
        }
    }

    /** Plays (again): a play already running is dropped quietly, the new play's answer tells the state. */
    public void startPlay() {
        // The old play is stopped first so two plays never run for one window; its late answers
        // then stop matching.
        if (hPlayer != 0) {
            FunSDK.MediaStop(hPlayer);
        }
        // paused resets because the new play starts unpaused; playState keeps its old value until
        // the START_PLAY answer arrives.
        paused = false;
        hPlayer = FunSDK.MediaRealPlay(userId, devId, chnId, streamType, 0);
    }

    public void stopPlay() {
        if (hPlayer != 0) {
            FunSDK.MediaStop(hPlayer);
            hPlayer = 0;
        }
        // State 2 and the listener call happen even when nothing was playing.
        playState = 2;
        if (stateListener != null) {
            stateListener.onPlayStateChanged(devId, chnId, playState, 0);
        }
    }

    /** Plays a playing window again: false when it was not playing. */
    public boolean restartPlay() {
        // A playing window (state 0) plays again and returns true; a stopped one (state 2) returns
        // false and stays stopped.
        if (playState != 0) {
            return false;
        }
        startPlay();
        return true;
    }

    /** Takes the given stream (0 HD, 1 SD) and plays on it. */
    public void switchStream(int streamType) {
        // The new stream applies at once, even to a window that was stopped.
        setStreamType(streamType);
        startPlay();
    }

    public void reconnect() {
        startPlay();
    }

    public void refresh() {
        // Only a window that is not playing starts; a playing one is left as it is.
        if (playState != 0) {
            startPlay();
        }
    }

    public void resumePlay() {
        setPaused(false);
    }

    public void setPaused(boolean paused) {
        // The flag is kept even with no handle; MediaPause gets 1 to pause and 0 to resume.
        this.paused = paused;
        if (hPlayer != 0) {
            FunSDK.MediaPause(hPlayer, paused ? 1 : 0, 0);
        }
    }

    /** Frees the window's sound output (the voice button's off); play itself stops with stopPlay. */
    public void release() {
        soundOn = false;
    }

    public void handleOffline() {
        stopPlay();
        statusView.setText(FunSDK.TS("Device_Offline"));
    }

    public void resetState() {
        talking = recording = montaging = soundOn = false;
    }

    public void resetView() {
        // Goes back to the whole picture without telling windowCallback, unlike setScale.
        scale = 0F;
        view.setScaleX(1F);
        view.setScaleY(1F);
    }

    /** Starts a clip in folder (folder/<time>.mp4): false when the window is not playing. */
    public boolean startRecord(String folder) {
        // The recording flag is not set here; callers set it through setRecording, and
        // canStopRecord depends on it.
        if (hPlayer == 0 || playState != 0) {
            return false;
        }
        // The file is named by the current time in milliseconds, so each start writes a new file
        // in folder.
        recordFile = folder + java.io.File.separator + System.currentTimeMillis() + ".mp4";
        FunSDK.MediaStartRecord(hPlayer, recordFile, 0);
        return true;
    }

    /** Binds the window to the device: the info bound, or null when there is none. */
    public SDBDeviceInfo bindDevice(SDBDeviceInfo info) {
        if (info != null) {
            // A null info leaves devId as it was; chnId never changes here.
            devId = info.getSN();
        }
        return info;
    }

    /** Saves the frame on show into dir (answered to the capture listener); false when nothing plays. */
    public boolean capture(String dir) {
        if (hPlayer == 0 || playState != 0) {
            return false;
        }
        // The result arrives later as SAVE_IMAGE_FILE, which OnFunSDKResult hands to the capture
        // listener.
        FunSDK.MediaSnapImage(hPlayer, dir + java.io.File.separator + System.currentTimeMillis() + ".jpg", 0);
        return true;
    }

    public String stopRecord() {
        recording = false;
        // The flag clears first, so a failed stop still counts as not recording; the path comes
        // back only when MediaStopRecord returns 0, else null.
        return hPlayer != 0 && FunSDK.MediaStopRecord(hPlayer, 0) == 0 ? recordFile : null;
    }

    public String stopMontage() {
        // Works like stopRecord after the montage flag is cleared.
        montaging = false;
        return stopRecord();
    }

    public boolean canStopRecord() {
        // Needs both the flag from setRecording and a live handle.
        return recording && hPlayer != 0;
    }

    public void stopTalk() {
        if (talkManager != null) {
            talkManager.stopTalk();
        }
        // talking is cleared even when no TalkManager exists.
        talking = false;
    }

    public void closeVoice() {
        soundOn = false;
    }

    public void playAudio() {
        soundOn = true;
    }

    public void openGSensor() {
        gSensorOn = true;
    }

    public void closeGSensor() {
        gSensorOn = false;
    }

    public boolean isGSensorEnabled() {
        return gSensorOn;
    }

    /** The window's sound, as the voice button turns it on and off. */
    public void setEnabled(boolean enabled) {
        soundOn = enabled;
    }

    public boolean isEnabled() {
        return soundOn;
    }

    /** The sound is not switched while the window does not play or talks. */
    public boolean isOperationBlocked() {
        return playState != 0 || talking;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isTalkAvailable() {
        return playState == 0;
    }

    public void setTalkMode(boolean talkMode) {
        this.talkMode = talkMode;
    }

    public void setVoiceTalk(boolean voiceTalk) {
        this.voiceTalk = voiceTalk;
    }

    public boolean isUltraHd() {
        // HD with a ratio above 2: 3840x1080 gives 3.56 and answers true, while 1920x1080 gives
        // 1.78 and answers false.
        return streamType == 0 && ratio > 2F;
    }

    public boolean needsPwdCheck() {
        // Any state other than playing asks for the password check.
        return playState != 0;
    }

    public int getPlayHandle() {
        return hPlayer;
    }

    public int getSeq() {
        // The same handle that OnFunSDKResult compares with each answer's seq.
        return hPlayer;
    }

    public int getPlayType() {
        return playType;
    }

    public int getStreamType() {
        return streamType;
    }

    /** 0 HD (main stream), 1 SD: the type the window's next play (startPlay, restartPlay) asks for. */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getFishEyeMode() {
        return fishEyeMode;
    }

    public void setFishEyeMode(int fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
    }

    public int getFishEyeType() {
        return fishEyeType;
    }

    public boolean isFishEye() {
        // A fish-eye lens type that the stream config has not turned off.
        return fishEyeEnabled && fishEyeType != 0;
    }

    public boolean isFishEyeSupported() {
        return fishEyeType != 0;
    }

    /** Fish-eye mount: 1 ceiling, 2 wall. */
    public boolean isFishEyeCeiling() {
        return fishEyeMode == 1;
    }

    public boolean isFishEyeWall() {
        return fishEyeMode == 2;
    }

    public void setFishEyeEnabled(boolean enabled) {
        fishEyeEnabled = enabled;
    }

    public int getLensType() {
        return lensType;
    }

    public void setLensViewMode(int mode) {
        lensViewMode = mode;
    }

    public int getSensorType() {
        return sensorType;
    }

    public int getSensorChannel() {
        return sensorChannel;
    }

    public void setSensorIndex(int index) {
        sensorIndex = index;
    }

    public int getWinMode() {
        return winMode;
    }

    public void setWinMode(int winMode) {
        this.winMode = winMode;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setWindowInfo(int wndIndex, int wndCount) {
        // wndIndex is the field PlayerControl holds, so getWndIndex answers the new value.
        this.wndIndex = wndIndex;
        this.wndCount = wndCount;
    }

    public float getScale() {
        return scale;
    }

    /** The zoom of the picture; 0 shows it whole. */
    public void setScale(float scale) {
        this.scale = scale;
        // The view never shrinks: scale 0 or 0.5 leaves it at 1, and scale 2 doubles it.
        // windowCallback hears every value above 0, 0.5 included.
        view.setScaleX(Math.max(1F, scale));
        view.setScaleY(Math.max(1F, scale));
        if (windowCallback != null && scale > 0F) {
            windowCallback.onScale(this, scale);
        }
    }

    public float getRatio() {
        return ratio;
    }

    public float getPipScale() {
        return pipScale;
    }

    public float getPipRatio() {
        return pipRatio;
    }

    public void setPipState(int pipState) {
        this.pipState = pipState;
    }

    public void getPipZoom(double[] out) {
        // Copies at most the four values, and fewer into a shorter array.
        System.arraycopy(pipZoom, 0, out, 0, Math.min(out.length, pipZoom.length));
    }

    public void restorePipParams(double x, double y, double width, double height) {
        pipZoom[0] = x;
        pipZoom[1] = y;
        pipZoom[2] = width;
        pipZoom[3] = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A zero or negative height leaves ratio as it was, so there is no division by zero;
        // 1920x1080 sets it to 1.78.
        if (height > 0) {
            ratio = (float) width / height;
        }
    }

    /** The largest size of the given ratio within width x height. */
    public void setSizeWithRatio(float ratio, int mode, int width, int height) {
        // Ratio 16/9 in a 1000x1000 box gives min(1000, 1777) by min(1000, 562), so 1000x562, and
        // setSize then sets ratio from that size.
        setSize(Math.min(width, (int) (height * ratio)), Math.min(height, (int) (width / ratio)));
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setCutTimes(int cutTimes) {
        this.cutTimes = cutTimes;
    }

    public void setMontaging(boolean montaging) {
        this.montaging = montaging;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setKeepAliveMode(int keepAliveMode) {
        this.keepAliveMode = keepAliveMode;
    }

    public void setLowPowerMode(boolean lowPower) {
        this.lowPower = lowPower;
    }

    public void setWaitFrameInfo(boolean wait) {
        waitFrameInfo = wait;
    }

    public void setFullInfoVisible(boolean visible) {
        fullInfoVisible = visible;
        // Only the status text is hidden or shown.
        statusView.setVisibility(visible ? TextView.VISIBLE : TextView.GONE);
    }

    public void setPriveVioSettings(PriveVioSettings settings) {
        priveVioSettings = settings;
    }

    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        gestureListener = listener;
        // The detector replaces the view's single touch listener, and a later setTouchListener
        // replaces it again: whichever call comes last wins.
        GestureDetector detector = new GestureDetector(view.getContext(), listener);
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setWifiIcon(int resId) {
        wifiIcon.setImageResource(resId);
    }

    public void setWifiIconVisible(boolean visible) {
        wifiIcon.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
    }

    public TextView getStatusView() {
        return statusView;
    }

    public OnPlayStateListener getStateListener() {
        return stateListener;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        stateListener = listener;
    }

    /**
     * Created with the player and uses its userId, devId and chnId.
     */
    public final PtzControl ptzControl = new PtzControl();

    public PtzControl getPtzControl() {
        return ptzControl;
    }

    /** The channel's PTZ zoom and focus: each runs while held (stop false) and stops on release (stop true). */
    public class PtzControl {
        public void setZoomIn(boolean stop) {
            send(9, stop);
        }

        public void setZoomOut(boolean stop) {
            send(8, stop);
        }

        public void setFocusFar(boolean stop) {
            send(10, stop);
        }

        public void setFocusNear(boolean stop) {
            send(11, stop);
        }

        public void send(int command, boolean stop) {
            // devId and chnId are read at send time, so the bound channel at that moment is the
            // one moved; stop goes as 1 and a running command as 0.
            FunSDK.DevPTZControl(userId, devId, chnId, command, stop ? 1 : 0, 4, 0);
        }
    }

    /** The light panel of the channel's device, or null. */
    public WhiteLightController getExtraFunction() {
        return extraFunction;
    }

    public void setExtraFunction(WhiteLightController controller) {
        extraFunction = controller;
    }

    public void setOnMessageListener(OnPlayStartListener listener) {
        messageListener = listener;
    }

    public void setOnPlayInfoListener(PlaybackStateListener listener) {
        playInfoListener = listener;
    }

    public void setOnRecordListener(PlaybackEventListener listener) {
        recordListener = listener;
    }

    public void setOnCaptureListener(SnapListener listener) {
        captureListener = listener;
    }

    public void setOnSensorInfoListener(GestureListener listener) {
        sensorInfoListener = listener;
    }

    public void setOnVideoSizeListener(PlaybackViewListener listener) {
        videoSizeListener = listener;
    }

    public WindowCallback windowCallback;
    public StreamConfig streamConfig;
    public ImageView streamIcon;

    /** Tells the live view each zoom of the window (0, the whole picture, is not told). */
    public void setWindowCallback(WindowCallback callback) {
        windowCallback = callback;
    }

    /** A general-video stream is a plain picture: the window does not dewarp it as fish-eye. */
    public void setStreamConfig(StreamConfig config) {
        streamConfig = config;
        // Any other type turns fish-eye back on; config must not be null.
        fishEyeEnabled = config.type != StreamType.GENERAL_VIDEO;
    }

    /** The page the window is on: null without a device, RecordPage while a clip records, PlaybackPage for a review, else LivePage. */
    public BaseSettingsPage getSettingsPage() {
        // Each call builds a new page object.
        if (TextUtils.isEmpty(devId)) {
            return null;
        }
        if (recording) {
            return new RecordPage(devId, chnId);
        }
        return reviewHandle != 0 ? new PlaybackPage(devId, chnId) : new LivePage(devId, chnId);
    }

    public PriveVioSettings getPriveVioSettings() {
        return priveVioSettings;
    }

    /** The icon of the window's place among the bound devices, on its control bar. */
    public void setStreamIcon(int resId) {
        // The icon is added to the control bar once; later calls only change its picture.
        if (streamIcon == null) {
            streamIcon = new ImageView(view.getContext());
            controlView.addView(streamIcon);
        }
        streamIcon.setImageResource(resId);
    }

    public int startLensIndex;
    public int endLensIndex;
    public float lensOffset;
    public int zoomMode;

    /** The lenses a multi-lens window shows, from startLensIndex to endLensIndex, and their offset. */
    public void setStartLensIndex(int index) {
        startLensIndex = index;
    }

    public void setEndLensIndex(int index) {
        endLensIndex = index;
    }

    public void setLensOffset(float offset) {
        lensOffset = offset;
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    /** Touches on the window go to the listener instead of the window's gestures. */
    public void setTouchListener(View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
    }

    public boolean multiSplit;
    public int[] splitChannels;
    public int channelState;
    /**
     * Set from the START_PLAY answer: the answer's content for a play that started, null after a
     * failed one.
     */
    public MsgContent mediaInfo;

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    /** The stream's info once it plays, null before. */
    public MsgContent getMediaInfo() {
        return mediaInfo;
    }

    public void setLoading(boolean loading) {
        // false clears the text, the offline text included.
        statusView.setText(loading ? FunSDK.TS("Loading") : "");
    }

    /** 1 with sound on, 0 muted. */
    public int getSoundState() {
        return soundOn ? 1 : 0;
    }

    /** Half-duplex talk (while held). */
    public void startTalk() {
        // Needs setOnTalkListener first, since talkManager is null until then.
        talkManager.startTalk(false);
    }

    /** Two-way talk on or off. */
    public void setDuplexTalk(boolean on) {
        if (on) {
            talkManager.startTalk(true);
        } else {
            // Turning it off goes through stopTalk, which also clears talking.
            stopTalk();
        }
    }

    public boolean isDuplexTalk() {
        // Full duplex means the manager is talking with fullDuplex set; isSingleTalk makes the
        // same test with fullDuplex clear.
        return talkManager != null && talkManager.isTalking() && talkManager.fullDuplex;
    }

    public boolean isSingleTalk() {
        return talkManager != null && talkManager.isTalking() && !talkManager.fullDuplex;
    }

    /** A multi-channel split window (a base station's): the channels it shows, chnId the one first played. */
    public void setMultiSplit(boolean split, int chnId) {
        multiSplit = split;
        // A chnId below 0, or split turned off, keeps the current channel.
        if (split && chnId >= 0) {
            this.chnId = chnId;
        }
    }

    public void setSplitChannels(int[] channels) {
        splitChannels = channels;
    }

    /** Shows another channel of the device in the window, playing it when the window plays. */
    public void changeChannel(int chnId) {
        this.chnId = chnId;
        // A stopped window only stores the channel, while a playing one restarts on it.
        if (playState == 0) {
            startPlay();
        }
    }

    /** A base-station channel's state as the device reports it. */
    public void setChannelState(int state) {
        channelState = state;
    }

    /** The battery row: charging and the level in percent. */
    public void showBattery(boolean charging, int level, int percent) {
        TextView text = new TextView(view.getContext());
        // Charging shows as the text's selected state; each call replaces the row with one new
        // text, so hasBatteryLayout answers true from then on.
        text.setText(percent + "%");
        text.setSelected(charging);
        batteryLayout.removeAllViews();
        batteryLayout.addView(text);
    }

    public boolean fullScreen;
    public boolean[] channelStates = new boolean[0];

    /** The window shown full screen (landscape) or in the layout. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** A split channel of the window switched on or off, by its index. */
    public void setChannelState(int index, boolean enabled) {
        // The array grows to index + 1 with false in the new places: length 0 and index 3 give
        // length 4. index must not be negative.
        if (index >= channelStates.length) channelStates = java.util.Arrays.copyOf(channelStates, index + 1);
        channelStates[index] = enabled;
    }

    /** A base-station channel checked online plays (its state button hides). */
    @Override
    public void updatePlayResult(boolean online, int status, int channelCount) {
        // super runs first, so online and the state button are set before play starts; an online
        // window whose play is already running is not restarted.
        super.updatePlayResult(online, status, channelCount);
        if (online && hPlayer == 0) {
            startPlay();
        }
    }
}
