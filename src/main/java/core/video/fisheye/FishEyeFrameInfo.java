/*
 * Mutable fields that are set and read directly, with no checks on their values.
 */
package core.video.fisheye;

/** Where a fish-eye frame came from: device, channel, play handle and lens. */
public class FishEyeFrameInfo {
    public String devId;
    public int channel;
    public int playHandle;
    public int lensIndex;
}
