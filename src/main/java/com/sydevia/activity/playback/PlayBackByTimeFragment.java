/*
 * Draws a day's recordings on a horizontal axis and lets the user drag it to pick a time. TimeAxis
 * holds a 24×60 grid of minute types, the playing time and a drag offset, and draws each recorded
 * minute relative to a centre line marking time + offset. A drag changes only the offset and
 * reports to timeAxisListener. On lift, the end is reported once until stopRefresh, then the
 * clamped centre time goes to timeSelectListener. updateTime moves the base time while autoScroll
 * is on, and scrollToTime sets it and clears the offset.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.common.utils.TimeUtils;
import core.xworld.dialog.TimeSelectDialog;

/**
 * The day's time axis: the recordings (regular and alarm in their colours) around the time on
 * show, which a drag moves away from; the time dragged to is picked when the finger lifts.
 */
public class PlayBackByTimeFragment extends Fragment {

    /**
     * Told when a drag starts, on each move with the centre time, and when it ends.
     */
    public interface OnTimeAxisListener {
        void onScrollStart();

        void onScrollChanged(int type);

        void onScrollEnd();
    }

    /** A row of minutes per hour; the middle shows time + offset, the width scale x 24 minutes. */
    public static class TimeAxis extends View {
        public final Paint paint = new Paint();
        /**
         * data[hour][minute]: 0 means no recording, 2 is drawn red, and any other value green.
         */
        public char[][] data = getEmptyData();
        /**
         * Base time in seconds of the day, the playing position.
         */
        public int time;
        /**
         * Seconds added by a drag; the centre shows time + offset.
         */
        public int offset;
        public int scale = 60;

        public TimeAxis(Context context) {
            super(context);
        }

        public char[][] getEmptyData() {
            return new char[24][60];
        }

        public float pixelsPerSecond() {
            // For example, a 1440-pixel view at scale 60 gives 1440 / 86400 px per second, one
            // pixel a minute; at scale 10 it gives 0.1 px per second.
            return getWidth() / (scale * 24 * 60F);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float perSecond = pixelsPerSecond();
            float middle = getWidth() / 2F;
            // Every minute is visited; blocks off screen are clipped by the canvas.
            for (int minute = 0; minute < 24 * 60; minute++) {
                char type = data[minute / 60][minute % 60];
                if (type != 0) {
                    paint.setColor(type == 2 ? Color.RED : Color.GREEN);
                    // The block's left edge relative to the centre. With time 3600 and offset 0,
                    // minute 61 sits 60 seconds' worth of pixels right of the middle.
                    float x = middle + (minute * 60 - time - offset) * perSecond;
                    canvas.drawRect(x, 0, x + 60 * perSecond, getHeight(), paint);
                }
            }
            paint.setColor(Color.WHITE);
            // A 2-pixel white line marks the centre, the time getCurrentTime reports.
            canvas.drawRect(middle - 1, 0, middle + 1, getHeight(), paint);
        }
    }

    public TextView title;
    public TextView cloudRecord;
    public TimeAxis timeAxis;
    public OnTimeAxisListener timeAxisListener;
    public TimeSelectDialog.OnTimeSelectListener timeSelectListener;
    public boolean autoScroll = true;
    public boolean loadingMore;
    public float downX;
    public int downOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(getContext());
        root.addView(title);
        cloudRecord = new TextView(getContext());
        cloudRecord.setText(FunSDK.TS("TR_Cloud_Record_Tip"));
        cloudRecord.setVisibility(View.GONE);
        root.addView(cloudRecord);
        timeAxis = new TimeAxis(getContext());
        timeAxis.setBackgroundColor(Color.DKGRAY);
        // Disabled until the host enables it; while disabled, touches are passed on.
        timeAxis.setEnabled(false);
        root.addView(timeAxis, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeUtils.dpToPx(getContext(), 48)));
        timeAxis.setOnTouchListener((view, event) -> onAxisTouch(event));
        return root;
    }

    public boolean onAxisTouch(MotionEvent event) {
        // Returning false lets the touch go on to other handlers.
        if (!timeAxis.isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // The offset at finger-down is the base, so each move is measured from where the drag
            // began rather than added up per event.
            downOffset = timeAxis.offset;
            timeAxisListener.onScrollStart();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging right moves back in time: at 0.1 px per second, a 50-pixel move right
            // subtracts 500 seconds from the down offset.
            setScrollOffset(downOffset - (int) ((event.getX() - downX) / timeAxis.pixelsPerSecond()));
            timeAxisListener.onScrollChanged(getCurrentTime());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // onScrollEnd is reported once until stopRefresh clears loadingMore, while a time is
            // picked on every lift.
            if (!loadingMore) {
                loadingMore = true;
                timeAxisListener.onScrollEnd();
            }
            timeSelectListener.onItemSelected(getClass(), getCurrentTime());
        }
        return true;
    }

    public TimeAxis getTimeAxis() {
        return timeAxis;
    }

    public void setRecordData(Calendar day, char[][] data) {
        // The day is formatted as yyyy-MM-dd in the US locale, so the digits stay ASCII.
        title.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        // The array is kept by reference; onDraw reads every cell of a 24×60 grid, as getEmptyData
        // builds.
        timeAxis.data = data;
        timeAxis.invalidate();
    }

    public void setTimeAxisEnable(boolean enable) {
        timeAxis.setEnabled(enable);
    }

    public boolean isTimeAxisReady() {
        return timeAxis.isEnabled();
    }

    public void refreshTimeAxis() {
        timeAxis.invalidate();
    }

    /** The time shown in the middle, seconds from midnight, within the day. */
    public int getCurrentTime() {
        // Clamped to 0..86399. Time 86000 with offset 1000 gives 86399, and a negative sum gives
        // 0.
        return Math.max(0, Math.min(24 * 3600 - 1, timeAxis.time + timeAxis.offset));
    }

    public void scrollToTime(int seconds) {
        timeAxis.time = seconds;
        // Clearing the offset puts exactly seconds at the centre.
        setScrollOffset(0);
    }

    public void setScrollOffset(int seconds) {
        timeAxis.offset = seconds;
        timeAxis.invalidate();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** The time on show {hour, minute, second}; the axis follows it while it scrolls by itself. */
    public void updateTime(String[] time) {
        // While off, playing updates are ignored and the axis stays where it is.
        if (autoScroll) {
            timeAxis.time = (int) TimeUtils.parseSeconds(time[0], time[1], time[2]);
            timeAxis.invalidate();
        }
    }

    /** The axis shows scale x 24 minutes: 60 the whole day, 10 four hours. */
    public void setTimeScale(int scale) {
        timeAxis.scale = scale;
        timeAxis.invalidate();
    }

    /** The tip that the cloud keeps recordings too (for a device whose cloud service is offered). */
    public void showCloudRecord(boolean show) {
        cloudRecord.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The files asked for at the end of a drag are in: the next drag may ask again. */
    public void stopRefresh() {
        loadingMore = false;
    }

    public void setOnTimeAxisListener(OnTimeAxisListener listener) {
        timeAxisListener = listener;
    }

    public void setOnTimeSelectListener(TimeSelectDialog.OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }
}
