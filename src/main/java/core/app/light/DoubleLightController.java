/*
 * Reuses the white-light panel unchanged for this camera, always with whiteLight set to true.
 */
package core.app.light;

import android.content.Context;

/** The light panel of a camera with a white and an infrared light. */
public class DoubleLightController extends WhiteLightController {
    public DoubleLightController(Context context, String devId) {
        super(context, devId);
    }
}
