/*
 * The callback receives the source together with the frame structure it carried, so one listener
 * can serve several sources.
 */
package app.media.fisheye.render.listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import app.media.fisheye.render.source.FishEyeSource;

/** Told of the fish-eye frame info that a source of the picture carries. */
public interface FrameListener {
    void onFrame(FishEyeSource source, SDK_FishEyeFrame frame);
}
