/*
 * Sends preset commands for one device channel through a TourRequest. It keeps the presets it has
 * set, in the order they were first added. Only a successful SetPreset changes that list, because
 * the shared callback drops errors. GotoPreset is sent with no callback.
 */
package shared.app.devset.preset.presenter;

import android.os.Message;

import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.List;

import app.privevio.api.TourRequest;
import app.privevio.net.TourRequestImpl;

/**
 * A device's PTZ presets: sets one at the camera's position (and, for a tour, adds it to tour 0)
 * and turns the camera to one. onChanged runs when the presets set change.
 */
public class PresetManager {

    public final String devId;
    public final int channel;
    public final TourRequest request = new TourRequestImpl();
    public final List<Integer> presets = new ArrayList<>();
    public boolean addToTour;
    public Runnable onChanged;

    public PresetManager(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    public void addPreset(int preset) {
        request.setTourPreset(devId, channel, "SetPreset", preset, 0, callback(() -> {
            // A repeated preset keeps its first place, so its index in the tour stays the same.
            if (!presets.contains(preset)) {
                presets.add(preset);
            }
            if (addToTour) {
                // The tour position is the preset's index in the local list. For example, presets
                // set as 5 and then 3 are added at 0 and 1. No answer is awaited.
                request.setTourPresetIndex(devId, channel, "AddTour", preset, 0, presets.indexOf(preset), null);
            }
            if (onChanged != null) {
                onChanged.run();
            }
        }));
    }

    public void turnToPreset(int preset) {
        request.setTourPreset(devId, channel, "GotoPreset", preset, 0, null);
    }

    /**
     * Wraps a Runnable as a TourCallback that runs it on success and ignores errors.
     * PlaybackManager uses it too.
     */
    public static TourRequest.TourCallback<Object> callback(Runnable onSuccess) {
        return new TourRequest.TourCallback<Object>() {
            @Override
            public void onError(Message msg, MsgContent ex, String message) {
            }

            @Override
            public void onSuccess(Object info) {
                onSuccess.run();
            }
        };
    }
}
