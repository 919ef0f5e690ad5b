/*
 * Callbacks made back to the PriveVio screen for loading state, loaded config or tour, cleared
 * tour, saved preset, ended run and errors. Results are usually delivered only while isActive is
 * true.
 */
package app.privevio.api;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;

public interface PriveVioView {
    void hideLoading();

    void showLoading(final boolean canBack, String message);

    void onPresetSaved(boolean isSuccess);

    void onPriveVioLoaded(DetectTrackBean priveVioBean);

    void onTourCleared();

    void onTourLoaded(PTZTourBean model);

    void onPriveVioEnded();

    void onError(Message msg, MsgContent ex, String message);

    boolean isActive();
}
