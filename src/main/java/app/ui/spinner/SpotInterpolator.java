/*
 * Eases along a cubic centred on the halfway point, still mapping 0 to 0 and 1 to 1.
 */
package app.ui.spinner;

import android.animation.TimeInterpolator;

/**
 * Fast at both ends and slow in the middle, so a spot lingers at the centre of its run.
 */
public class SpotInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 0.5f;
        // Worked values: an input of 0.25 gives t = -0.25 and 0.5 - 0.0625 = 0.4375; 0.5 gives
        // 0.5; 0 gives 0; 1 gives 1.
        return 0.5f + 4 * t * t * t;
    }
}
