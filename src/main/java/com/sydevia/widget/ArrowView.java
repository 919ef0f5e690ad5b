/*
 * An image view that shows a direction by rotating itself; the enum's order is the clockwise order
 * of quarter turns.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The PTZ arrow over the live view, turned to the way the picture is being moved. */
public class ArrowView extends ImageView {

    public enum Direction {
        UP, RIGHT, DOWN, LEFT
    }

    public Direction direction;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        // UP gives 0 degrees, RIGHT 90, DOWN 180 and LEFT 270, so the image is drawn pointing up
        // at rest.
        setRotation(direction.ordinal() * 90F);
    }
}
