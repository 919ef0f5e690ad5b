/*
 * Keeps one shared map of frame info by key; get returns null for a key never seen. Nothing in
 * this class adds entries, so they arrive through writes to the public map.
 */
package core.xworld.utils;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.util.HashMap;
import java.util.Map;

/** The fish-eye frame info seen per device channel (key: device id + channel key). */
public class FishEyeCache {

    public static final FishEyeCache instance = new FishEyeCache();

    public final Map<String, SDK_FishEyeFrame> frames = new HashMap<>();

    public static FishEyeCache getInstance() {
        return instance;
    }

    public SDK_FishEyeFrame get(String key) {
        return frames.get(key);
    }
}
