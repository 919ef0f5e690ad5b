/*
 * Takes raw touches through onTouch as a View.OnTouchListener and adds onDirectionChanged for an
 * ArrowView.Direction.
 */
package app.core.listener;

import android.view.View;

import com.sydevia.widget.ArrowView;

/** Touches on the live picture: the raw touch and the PTZ direction it points to. */
public interface PlaybackTouchListener extends View.OnTouchListener {
    void onDirectionChanged(ArrowView.Direction direction);
}
