/*
 * Implemented by the alarm picture screen. The adapter uses getActivity for the cache directory
 * and image loading; the presenter reports delete and download results through the other methods.
 */
package app.core.module.alarm.contract;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/** The alarm picture screen as its presenter and adapter see it. */
public interface AlarmPicCallback {

    RecyclerView getRecyclerView();

    Activity getActivity();

    void onDeleteResult(boolean success);

    /** May come from a worker thread. total 0: nothing to download. */
    void onDownloadProgress(boolean success, int total, int finished);

    void onStatusChanged(int eventType);
}
