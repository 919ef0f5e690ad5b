/*
 * Builds the presenter before super.onCreate, so anything the superclass sets up during creation
 * can already use it. It then applies the status bar options chosen through two hooks. Subclasses
 * supply the presenter and the three player event callbacks.
 */
package app.base.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.core.activity.BaseDeviceActivity;
import app.event.model.PlayerEvent;

/**
 * A screen of the current device's channel ("chnId") run by its presenter, made before the
 * content is built; it sets the status bar as the screen asks and hears the device's player
 * events.
 */
public abstract class BaseMvpActivity<P> extends BaseDeviceActivity {

    public P presenter;
    /** Whether the screen's data came in once. */
    public boolean isDataInit;

    public abstract P createPresenter();

    public abstract void onPlayerEventStart(PlayerEvent event);

    public abstract void onPlayerEventStop(PlayerEvent event);

    public abstract void onPlayerEventChanged(boolean isMobile4GType, PlayerEvent event);

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        if (isImmersiveStatusBar()) {
            // Makes the status bar transparent.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (isLightStatusBar()) {
            // This replaces the decor view's UI visibility flags with the light-status-bar flag
            // alone, which turns the status bar icons dark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
