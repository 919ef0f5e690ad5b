package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's PTZ direction pad (served by no registry): a press on a side
 * tells the listener its direction (0 up, 1 down, 2 left, 3 right) and the release stops it.
 */
public class PtzView extends ImageView {

    public interface OnPtzViewListener {
        void onPtzCommand(int action, boolean stop);
    }

    public OnPtzViewListener listener;
    public boolean onlyHorizontal, onlyVertical;
    public int normalBg, leftBg, rightBg, upBg, downBg;
    public int direction = -1;

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    public void setOnlySupportHorizontal(boolean only) {
        onlyHorizontal = only;
    }

    public void setOnlySupportVertical(boolean only) {
        onlyVertical = only;
    }

    public void setNormalBgSrcId(int id) {
        normalBg = id;
    }

    public void setSelectedLeftBgSrcId(int id) {
        leftBg = id;
    }

    public void setSelectedRightBgSrcId(int id) {
        rightBg = id;
    }

    public void setSelectedUpBgSrcId(int id) {
        upBg = id;
    }

    public void setSelectedDownBgSrcId(int id) {
        downBg = id;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            boolean horizontal = onlyHorizontal || (!onlyVertical && Math.abs(dx) > Math.abs(dy));
            direction = horizontal ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
            int[] bgs = {upBg, downBg, leftBg, rightBg};
            if (bgs[direction] != 0) {
                setImageResource(bgs[direction]);
            }
            if (listener != null) {
                listener.onPtzCommand(direction, false);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && direction >= 0) {
            if (normalBg != 0) {
                setImageResource(normalBg);
            }
            if (listener != null) {
                listener.onPtzCommand(direction, true);
            }
            direction = -1;
        }
        return true;
    }
}
