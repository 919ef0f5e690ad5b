/*
 * Reuses the white-light panel unchanged for this camera, with whiteLight always true.
 */
package core.app.light;

import android.content.Context;

/** The light panel of a camera with a music light. */
public class MusicLightController extends WhiteLightController {
    public MusicLightController(Context context, String devId) {
        super(context, devId);
    }
}
