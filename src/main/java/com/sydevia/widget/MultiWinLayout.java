/*
 * Lays the players' views out in a grid of ceil(sqrt(viewCount)) columns, or, with one window,
 * puts the selected view over the whole area. setPlayers swaps the views and binds each to a
 * GestureDetector kept in detectors, whose callbacks read the shared selectedId, viewCount and
 * flags and report to the listeners. Touches that a player's view handles itself can still reach
 * its window's gestures through dispatchScaleTouch. onLayout reads selectedId on each layout pass.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.main.player.PlayerControl;
import app.main.player.channel.ChannelPlayer;

/**
 * The live view's windows: the players' views laid out 1 (whole) or n (a square grid) at a time,
 * one selected; tells its listener of each window's touches, taps and selection, and, with PTZ
 * on, where a tap fell (-1..1 from the centre).
 */
public class MultiWinLayout extends FrameLayout {

    /** Hears the windows' touches, taps and selection. */
    public interface OnMultiWndListener {
        boolean onWindowTouch(View v, MotionEvent event, boolean selected);
        void onWindowTouchUp(View v, MotionEvent event);
        void onWindowLongPress(int winID);
        void onWindowSelected(int winID, boolean single);
        boolean onWindowDoubleTap(int id, boolean isMainStream);
        boolean onWindowClick(int id, View view);
        boolean onWindowScale(int id, float scale);
    }

    public interface OnClickPosListener {
        void onClickPos(float x, float y);
    }

    /**
     * Number of windows shown at once; setViewCount keeps it at 1 or more.
     */
    public int viewCount = 1;
    /**
     * Index into players of the selected window; with one window it is also the view laid out over
     * the whole area.
     */
    public int selectedId;
    public boolean supportDoubleClick;
    public boolean supportPTZ;
    public boolean multiViewLinked;
    public OnMultiWndListener listener;
    public OnClickPosListener clickPosListener;

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCount(int count) {
        viewCount = Math.max(1, count);
        // Reset only when the selection lies beyond both the window count and the player count:
        // with viewCount 4 and 9 players, selectedId 6 is kept.
        if (selectedId >= Math.max(viewCount, players.length)) {
            selectedId = 0;
        }
        requestLayout();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public boolean isSingleWindow() {
        return viewCount == 1;
    }

    public boolean isMultiViewLinked() {
        return multiViewLinked;
    }

    public void setSupportDoubleClick(boolean support) {
        supportDoubleClick = support;
    }

    public void setSupportPTZ(boolean support) {
        supportPTZ = support;
    }

    public void setOnMultiWndListener(OnMultiWndListener listener) {
        this.listener = listener;
    }

    public void setOnClickPosListener(OnClickPosListener listener) {
        clickPosListener = listener;
    }

    /** Shows the players' views in window order, each hearing its window's gestures. */
    public void setPlayers(PlayerControl... players) {
        // A window that leaves the layout stops its stream, quietly: the live view has let it go.
        for (PlayerControl old : this.players) {
            // Compared with equals through Arrays.asList, so a player passed again keeps playing;
            // other players that leave are only taken out of the layout.
            if (old instanceof ChannelPlayer && !java.util.Arrays.asList(players).contains(old)) {
                ((ChannelPlayer) old).setOnPlayStateListener(null);
                ((ChannelPlayer) old).stopPlay();
            }
        }
        // Every view is removed and added again below, so the child order follows the new array.
        removeAllViews();
        this.players = players;
        for (int i = 0; i < players.length; i++) {
            // Null entries add no view, so the next views take lower child positions, and onLayout
            // places children by child index.
            if (players[i] == null) {
                continue;
            }
            View view = players[i].getView();
            // A view can have one parent only, so it is taken from its previous one first; addView
            // would otherwise throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
            // The window id is the player index i, which the bound callbacks capture.
            bind(view, i);
        }
        requestLayout();
    }

    /** Selects the window; the listener hears it with whether one window is shown alone. */
    public void select(int id) {
        selectedId = id;
        if (listener != null) {
            // single is true when one window fills the layout.
            listener.onWindowSelected(id, viewCount == 1);
        }
    }

    /**
     * Builds one GestureDetector for window id and routes all of the view's touches to it, with
     * ACTION_UP also reported to the listener.
     */
    public void bind(View view, int id) {
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for ACTION_DOWN makes the touch listener return true, so the view
                // keeps getting the gesture's later events and taps, flings and long presses can
                // be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Selected: the tapped window was already the selected one of several shown.
                boolean selected = id == selectedId && viewCount > 1;
                // select runs before the touch is reported, so selectedId already equals id in the
                // listener's callbacks.
                select(id);
                if (listener != null) {
                    listener.onWindowTouch(view, e, selected);
                }
                if (supportPTZ && clickPosListener != null) {
                    // Maps the tap to -1..1 on each axis: in a 400 x 300 view, a tap at (300, 75)
                    // gives (0.5, -0.5).
                    clickPosListener.onClickPos(e.getX() * 2 / view.getWidth() - 1, e.getY() * 2 / view.getHeight() - 1);
                }
                return listener != null && listener.onWindowClick(id, view);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Reported as the main stream whenever double taps are enabled; otherwise the
                // double tap is not handled here.
                return supportDoubleClick && listener != null && listener.onWindowDoubleTap(id, true);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Flings more vertical than horizontal, and flings in a lone window unless
                // singleWndFling is set, are not handled.
                if ((viewCount == 1 && !singleWndFling) || swipeListener == null || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                // A rightward fling (positive vx) sends position 0, a leftward one 1.
                swipeListener.onSwipe(players[id], vx > 0 ? 0 : 1, viewCount);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onWindowLongPress(id);
                }
            }
        });
        // Keyed by view, so dispatchScaleTouch can feed the same detector; a view bound again
        // replaces its entry.
        detectors.put(view, detector);
        view.setOnTouchListener((v, event) -> {
            if (listener != null) {
                // Reported before the detector sees the event, whatever the detector returns.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onWindowTouchUp(v, event);
                }
            }
            return detector.onTouchEvent(event);
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // cols = ceil(sqrt(viewCount)): 1 gives 1, 2..4 give 2 and 5..9 give 3, so 5 windows use a
        // 3 x 3 grid with empty cells.
        int cols = (int) Math.ceil(Math.sqrt(viewCount));
        int w = (right - left) / cols;
        int h = (bottom - top) / cols;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // One window of several: the selected one fills the layout, the others lie outside it.
            int slot = viewCount == 1 ? i - selectedId : i;
            // Slots fill rows left to right: with 3 columns slot 4 is at (w, h). With one window
            // cols is 1 and y is (i - selectedId) * h: with selectedId 2, child 2 sits at y 0 and
            // child 0 at -2h.
            int x = slot % cols * w;
            int y = slot / cols * h;
            // Measured exactly to the cell, so each child fills its cell whatever size it asks
            // for.
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Pages the channels from the swiped window's player: position 0 back, 1 forward. */
    public interface OnSwipeListener {
        void onSwipe(PlayerControl player, int position, int count);
    }

    /**
     * Index i is window id i; onFling reads players[id], so it relies on this array matching the
     * ids bound in setPlayers.
     */
    public PlayerControl[] players = new PlayerControl[0];
    public final java.util.Map<View, GestureDetector> detectors = new java.util.HashMap<>();
    public boolean singleWndFling;
    public OnSwipeListener swipeListener;

    /** Windows swiped sideways page the channels; a single window only when this is set. */
    public void setIsSupportSingleWndFling(boolean support) {
        singleWndFling = support;
    }

    public void setOnLoadNextGroupListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Gives the window's gestures a touch its view's own listener took, scaled to the window. */
    public void dispatchScaleTouch(float scaleX, float scaleY, View view, MotionEvent event) {
        // Tries the view's own detector, then its parent's, for a touch that arrived on a child of
        // a bound view.
        GestureDetector detector = detectors.get(view);
        if (detector == null && view.getParent() instanceof View) {
            detector = detectors.get((View) view.getParent());
        }
        if (detector != null) {
            // A copy, so the caller's event keeps its coordinates; it is recycled once the
            // detector has used it.
            MotionEvent scaled = MotionEvent.obtain(event);
            // With scaleX 0.5, a touch at x 800 reaches the detector at x 400.
            scaled.setLocation(event.getX() * scaleX, event.getY() * scaleY);
            detector.onTouchEvent(scaled);
            scaled.recycle();
        }
    }
}
