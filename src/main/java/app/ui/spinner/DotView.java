/*
 * A plain view whose x position is a factor times a stored pixel offset, so animating the factor
 * slides it sideways.
 */
package app.ui.spinner;

import android.content.Context;
import android.view.View;

public class DotView extends View {

    public int spotOffset;

    public DotView(Context context) {
        super(context);
    }

    /**
     * With an offset of 40 px, a factor of -1 gives x = -40 and a factor of 1 gives x = 40.
     */
    public void setXFactor (float xFactor){
        float newX = spotOffset * xFactor;
        setX(newX);
    }

    public void setSpotOffset(int spotOffset) {
        this.spotOffset = spotOffset;
    }
}
