/*
 * Uses one SDK handle for the shared instance and tracks each request by a sequence number that
 * comes back as ex.seq, mapped to its device key. A read reports the parsed command to the
 * listener without storing it; callers store it with saveCmd. A set stores the command it sent
 * only on success, then calls onSaved. The direction checks read the stored commands, so they
 * return their defaults until a command has been stored.
 */
package shared.app.manager;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.UartPTZControlCmd;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices' picture flip and mirror (Uart.PTZControlCmd), read and set on the device and kept per
 * "devId_channel". A flipped picture turns the up/down arrows round, a mirrored one left/right.
 */
public class PtzController implements IFunSDKResult {

    public interface Listener {
        /** deviceKey: devId + "_" + channel; cmd null when the answer could not be read. */
        void onResult(String deviceKey, UartPTZControlCmd cmd, int result);

        void onSaved(boolean success);
    }

    public static final PtzController instance = new PtzController();
    public static final String CONFIG = "Uart.PTZControlCmd";

    public final Map<String, UartPTZControlCmd> cmds = new HashMap<>();
    /**
     * Maps seq to the device key for every request in flight. An answer with an unknown seq is
     * ignored.
     */
    public final Map<Integer, String> requests = new HashMap<>();
    /**
     * Maps seq to the command a set sent, so a successful answer can store exactly that command.
     */
    public final Map<Integer, UartPTZControlCmd> saving = new HashMap<>();
    public int handle = FunSDK.RegUser(this);
    /**
     * Incremented before each request, so the first request uses 1.
     */
    public int seq;
    public boolean loading;
    public Listener listener;

    public static PtzController getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Whether the request is shown as a foreground fetch (the panel shows its loading dialog). */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void requestPtzInfo(String devId, int channel, boolean useCache, boolean showLoading) {
        requests.put(++seq, devId + "_" + channel);
        FunSDK.DevGetConfigByJson(handle, devId, CONFIG, 1024, channel, 5000, seq);
    }

    public void sendFlipMirror(String devId, int channel, boolean flip, boolean mirror, boolean useCache) {
        UartPTZControlCmd cmd = new UartPTZControlCmd();
        cmd.setFlipOperation(flip);
        cmd.setMirrorOperation(mirror);
        cmd.setModifyCfg(true);
        requests.put(++seq, devId + "_" + channel);
        saving.put(seq, cmd);
        // The channel goes into both the request and the key, so the answers for channel 0 and
        // channel 1 of one device stay apart.
        FunSDK.DevSetConfigByJson(handle, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x08", cmd), channel, 5000, seq);
    }

    public void saveCmd(String devId, int channel, UartPTZControlCmd cmd) {
        cmds.put(devId + "_" + channel, cmd);
    }

    public boolean isMirrored(String devId) {
        // Always checks channel 0 of the device.
        UartPTZControlCmd cmd = cmds.get(devId + "_0");
        return cmd != null && cmd.isMirrorOperation();
    }

    public boolean isLeftControl(String devId, int channel, boolean def) {
        UartPTZControlCmd cmd = cmds.get(devId + "_" + channel);
        // With nothing stored for the channel, the caller's default is returned instead of false.
        return cmd == null ? def : cmd.isMirrorOperation();
    }

    public boolean isUpControl(String devId, int channel) {
        UartPTZControlCmd cmd = cmds.get(devId + "_" + channel);
        return cmd != null && cmd.isFlipOperation();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The entry is removed before the listener check, so an answer that arrives with no
        // listener set is used up and lost.
        String key = requests.remove(ex.seq);
        if (key == null || listener == null) {
            return 0;
        }
        if (msg.what == com.lib.EUIMSG.DEV_SET_JSON) {
            UartPTZControlCmd saved = saving.remove(ex.seq);
            if (msg.arg1 >= 0) {
                // A failed set stores nothing, so the earlier command stays in place.
                cmds.put(key, saved);
            }
            listener.onSaved(msg.arg1 >= 0);
            return 0;
        }
        HandleConfigData<UartPTZControlCmd> data = new HandleConfigData<>();
        // cmd stays null when the read failed or its text could not be parsed. The raw result code
        // still reaches the listener.
        UartPTZControlCmd cmd = msg.arg1 >= 0 && data.getDataObj(app.common.ByteUtils.bytesToString(ex.pData), UartPTZControlCmd.class) ? data.getObj() : null;
        listener.onResult(key, cmd, msg.arg1);
        return 0;
    }
}
