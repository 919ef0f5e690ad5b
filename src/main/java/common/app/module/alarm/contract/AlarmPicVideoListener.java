/*
 * Callbacks from the alarm picture/video list to the screen that hosts it. They cover a row's
 * video or picture click, a row's delete, entering and leaving edit mode with its selection state,
 * and a picture share, each given by row position.
 */
package common.app.module.alarm.contract;

import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

/** What the alarm picture/video list tells its screen. */
public interface AlarmPicVideoListener {
    /** clickType 1: the row's video, 2: its picture. */
    void onItemClick(View view, int clickType, int position);

    /**
     * Passes the row's AlarmPicVideoInfo along with its position, so the screen need not look the
     * row up again.
     */
    void onItemDeleteClick(View view, AlarmPicVideoInfo info, int position);

    /** A long press starts the edit mode. */
    void onEditStart(boolean edit);

    void updateSelectState(boolean hasCheckAll);

    void onEditModeExit();

    /** The picture of the row, full size (or shared when a share waits for it). */
    void onSharePicture(int position);
}
