/*
 * Reuses the white-light panel unchanged for this camera, always with whiteLight set to true.
 */
package core.app.light;

import android.content.Context;

/** The light panel of a box camera with a courtyard light bulb. */
public class BoxCameraBulbController extends WhiteLightController {
    public BoxCameraBulbController(Context context, String devId) {
        super(context, devId);
    }
}
