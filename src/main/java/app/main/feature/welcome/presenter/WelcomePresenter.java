package app.main.feature.welcome.presenter;

import app.base.util.SharedPrefs;
import app.main.feature.welcome.contract.WelcomeView;

/**
 * The welcome screen's start: the three guide pages on the first launch, else the splash ad. The
 * ad service is not part of this build: its stand-in serves no ad, so the login follows.
 */
public class WelcomePresenter {

    public final WelcomeView view;
    public int width;
    public int height;
    public boolean countdownPaused;

    public WelcomePresenter(WelcomeView view) {
        this.view = view;
    }

    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start() {
        SharedPrefs prefs = SharedPrefs.getInstance(view.getActivity());
        if (!prefs.getBoolean("guide_shown", false)) {
            // The flag is written before the view is told, so the guides show on one launch only.
            prefs.putBoolean("guide_shown", true);
            view.onAgreementResult(true);
        } else {
            view.onAdLoaded(false, null, null, null, null, 0, null);
        }
    }

    public void stop() {
    }

    public boolean isAdClickable() {
        return false;
    }

    public String getAdUrl() {
        return null;
    }

    public void setCountdownPaused(boolean paused) {
        countdownPaused = paused;
    }
}
