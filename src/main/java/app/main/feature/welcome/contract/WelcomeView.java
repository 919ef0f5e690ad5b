package app.main.feature.welcome.contract;

import android.app.Activity;
import android.graphics.Bitmap;

import app.main.common.ad.bean.AdLinkType;
import app.main.common.ad.bean.AdType;

/**
 * The welcome screen as its presenter sees it.
 */
public interface WelcomeView {

    Activity getActivity();

    void onAdLoaded(boolean result, Bitmap adImg, String adImgUrl, String adUrl, AdType adType, long skipTime, AdLinkType linkType);

    void onAdCountdown(int leftSecond);

    void onAdSkipped();

    /** agreed: show the guide pages (the first launch after the privacy terms were accepted). */
    void onAgreementResult(boolean agreed);
}
