/*
 * Adds no-op defaults for seek bars, touches and SDK result codes, which subclasses override as
 * needed. It also runs the runtime-permission flow: checkPermissions tests each permission and, on
 * the first one missing, hands the whole set to requestPermission. The outcome for each permission
 * then reaches one of three overridable callbacks.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.core.dialog.DialogUtils;
import app.event.model.PlayerEvent;

/**
 * The base activity that also hears how its permission requests went, and of a device screen:
 * the video window's height, whether the screen may turn with the device, and the seek bars and
 * touches it listens to.
 */
public abstract class BaseActivity2 extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Height of the video window in pixels; this class only stores it.
     */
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
        // Returning false leaves the touch to the view's own handling.
        return false;
    }

    public void onSdkResultCode(int resultCode) {
    }

    /**
     * Asks for the permissions; each answer comes to onPermissionResult (granted),
     * onPermissionRationale (denied, may be asked again) or onPermissionDenied (denied for good, after
     * the tips are shown).
     */
    public void requestPermission(String tips, String... permissions) {
        // requestEach emits one result per permission, so the body runs once for each name, later
        // and on the subscriber side.
        new RxPermissions(this).requestEach(permissions).subscribe(permission -> {
            PlayerEvent event = new PlayerEvent();
            event.permission = permission.name;
            if (permission.granted) {
                onPermissionResult(event);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Calls from this point always pass isAlways as false.
                onPermissionRationale(false, event);
            } else {
                // The tip dialog appears once for each permission that is denied for good.
                DialogUtils.showTipDialog(this, tips, null);
                onPermissionDenied(event);
            }
        });
    }

    /** True when all are granted; otherwise asks for them (see requestPermission) and says false. */
    public boolean checkPermissions(String tips, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests the whole set, including permissions already granted; the answers
                // arrive later, so false here means "not yet", not "refused".
                requestPermission(tips, permissions);
                return false;
            }
        }
        // Also returns true when no permissions are given.
        return true;
    }

    public void onPermissionResult(PlayerEvent event) {
    }

    public void onPermissionRationale(boolean isAlways, PlayerEvent event) {
    }

    public void onPermissionDenied(PlayerEvent event) {
    }
}
