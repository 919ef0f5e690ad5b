/*
 * One shared instance hands out a new FishEyeController for each container passed. It keeps no
 * record of them, so every call makes a fresh one.
 */
package app.media.fisheye;

import android.view.ViewGroup;

import app.main.feature.preview.fisheye.FishEyeController;

/** Makes the controllers of fish-eye pictures, one per container view. */
public class FishEyeManager {

    public static final FishEyeManager instance = new FishEyeManager();

    public static FishEyeManager getInstance() {
        return instance;
    }

    public FishEyeController createController(ViewGroup container) {
        return new FishEyeController(container);
    }
}
