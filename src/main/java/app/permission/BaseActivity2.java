package app.permission;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.event.model.PlayerEvent;

/**
 * The base activity that also hears how its permission requests went, and of a device screen:
 * the video window's height, whether the screen may turn with the device, and the seek bars and
 * touches it listens to.
 */
public abstract class BaseActivity2 extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    public int wndHeight;

    public boolean canRotate() {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public void onSdkEventStart(PlayerEvent event) {
    }

    public void onSdkEventEnd(PlayerEvent event) {
    }

    public void onSdkEventChanged(boolean isFullScreen, PlayerEvent event) {
    }

    public void onSdkResultCode(int resultCode) {
    }
}
