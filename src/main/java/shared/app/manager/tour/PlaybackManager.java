/*
 * Sends StartTour and StopTour for a device channel through one TourRequest. Running tours are
 * recorded as devId_channel, and only after the device accepts the command. On each success it
 * builds one PlaybackEvent and gives every listener both the event and the new state. A failed
 * command changes nothing and notifies no one.
 */
package shared.app.manager.tour;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.privevio.api.TourRequest;
import app.privevio.net.TourRequestImpl;
import shared.app.devset.preset.presenter.PresetManager;

/**
 * Runs the devices' PTZ tours (StartTour / StopTour) and tells its listeners when one starts or stops.
 */
public class PlaybackManager {

    public interface PlaybackListener {
        void onPlaybackEvent(PlaybackEvent event);

        void onPlaybackStateChanged(boolean isPlaying);
    }

    public static class PlaybackEvent {
        public String devId;
        public int channel;
        public boolean playing;
    }

    public static final PlaybackManager instance = new PlaybackManager();

    public final List<PlaybackListener> listeners = new ArrayList<>();
    /** "devId_channel" of the tours running. */
    public final Set<String> running = new HashSet<>();
    public final TourRequest request = new TourRequestImpl();

    public static PlaybackManager getInstance() {
        return instance;
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying(String devId, int channel) {
        // Covers only tours started through this instance and confirmed by the device.
        return running.contains(devId + "_" + channel);
    }

    public void start(String devId, int channel) {
        send(devId, channel, true);
    }

    public void stop(String devId, int channel) {
        send(devId, channel, false);
    }

    public void stopAll() {
        // Loops over a copy of running, and running itself changes only in the callbacks.
        for (String key : new ArrayList<>(running)) {
            // Splits the key at the last underscore, so a device id containing underscores still
            // parses. For example, a_b_2 gives device a_b and channel 2.
            int split = key.lastIndexOf('_');
            stop(key.substring(0, split), Integer.parseInt(key.substring(split + 1)));
        }
    }

    public void send(String devId, int channel, boolean playing) {
        // Preset 0 is passed with both commands. The success callback comes from PresetManager,
        // which drops errors.
        request.setTourPreset(devId, channel, playing ? "StartTour" : "StopTour", 0, 0, PresetManager.callback(() -> {
            PlaybackEvent event = new PlaybackEvent();
            event.devId = devId;
            event.channel = channel;
            event.playing = playing;
            if (playing) {
                running.add(devId + "_" + channel);
            } else {
                running.remove(devId + "_" + channel);
            }
            // Loops over a copy of the listeners, so a listener may remove itself during the call.
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackEvent(event);
                listener.onPlaybackStateChanged(playing);
            }
        }));
    }
}
