/*
 * Callbacks AlarmPresenter uses to query preview state and to deliver alarm search results and the
 * DetectTrackBean config to the screen.
 */
package app.preview.callback;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

public interface AlarmView {
    boolean isLive();

    boolean isPreviewing();

    void showRecordControls(boolean visible);

    void onAlarmInfoResult(String dateStr, boolean recordSupported, int seq);

    Context getContext();

    void onPriveVio(DetectTrackBean priveVioBean);
}
