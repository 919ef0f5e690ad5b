/*
 * The callback receives the player that produced the frame together with its fish-eye frame
 * structure.
 */
package app.media.fisheye.play.listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import app.base.media.play.VideoPlayer;

/** Told of the fish-eye frame info that a player's stream carries. */
public interface OnFishEyeFrameListener {
    void onFishEyeFrame(VideoPlayer source, SDK_FishEyeFrame fishEye);
}
