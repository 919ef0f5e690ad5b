package core.video.fisheye;

/** Which lens of a multi-lens device a fish-eye frame came from. */
public class FishEyeFrameInfo {
    public int lensIndex;

    public FishEyeFrameInfo(int lensIndex) {
        this.lensIndex = lensIndex;
    }
}
