package app.permission;

import app.event.model.PlayerEvent;

/**
 * The base activity that also hears how its permission requests went.
 */
public abstract class BaseActivity2 extends BaseActivity {

    public void onSdkEventStart(PlayerEvent event) {
    }

    public void onSdkEventEnd(PlayerEvent event) {
    }

    public void onSdkEventChanged(boolean isFullScreen, PlayerEvent event) {
    }

    public void onSdkResultCode(int resultCode) {
    }
}
