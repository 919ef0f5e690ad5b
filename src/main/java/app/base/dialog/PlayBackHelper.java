/*
 * Holds a single playing flag that pausePlayback clears; it starts no audio itself.
 */
package app.base.dialog;

/**
 * The intercom's sound playback on the phone: paused while the live view is away.
 */
public class PlayBackHelper {

    public boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void pausePlayback() {
        playing = false;
    }
}
