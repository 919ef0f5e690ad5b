/*
 * Covers the screen that lists a camera's pictures for one day, including paging, refresh and
 * picking another day from a date dialog. Pictures are seeded as file records on the camera, and
 * the screen is opened with the day and channel as extras. The test checks the first page, then a
 * pull-down refresh, then a pull-up load of older rows, and then choosing yesterday in the
 * PlayBackDatePicker. The list order and counts asserted here pin the page size and the
 * newest-first order.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.CloudDevices;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.sydevia.widget.MyListView;
import com.ui.controls.XTitleBar;

import app.popup.PlayBackDatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Begin and end are both set to day at hour:minute:00, and the name is written into the
     * record's name field as /idea0/HHMM.jpg; for example, hour 9 and minute 4 give
     * "/idea0/0904.jpg".
     */
    static void picture(CloudDevices.Device camera, Calendar day, int hour, int minute) {
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        // Works on a clone so that the caller's Calendar is not moved.
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        file.st_3_beginTime.setTime(time.getTime());
        file.st_4_endTime.setTime(time.getTime());
        SDBDeviceInfo.put(file.st_2_fileName, String.format("/idea0/%02d%02d.jpg", hour, minute));
        camera.files.add(file);
    }

    /**
     * Only down and up events are sent, with no move, so the list sees a jump from fromY to toY;
     * the helper idles afterwards so the triggered load completes.
     */
    static void pull(MyListView list, int fromY, int toY) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
        Accounts.idle();
    }

    /**
     * Renders the row through the adapter with no recycled view; the text has the form "HH:mm:ss
     * name".
     */
    static String row(MyListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void listsTheDaysPicturesRefreshesLoadsOlderAndPicksADate() {
        String sn = Accounts.unique("cam");
        CloudDevices.Device camera = FunSDK.devices.device(sn);
        // Gives the camera a StorageInfo config that lists one partition before the screen opens.
        FunSDK.devices.setConfig(sn, "StorageInfo", -1, "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1}]}");
        Calendar today = Calendar.getInstance();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // i/60 and i%60 spread 65 pictures over 08:00–08:59 and 09:00–09:04.
        for (int i = 0; i < 65; i++) {
            picture(camera, today, 8 + i / 60, i % 60);
        }
        picture(camera, yesterday, 18, 30);
        DataCenter.getInstance().setCurrentDevId(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMediaActivity.class)
                .putExtra("searchTime", today.getTimeInMillis()).putExtra("chnId", 0);
        DeviceMediaActivity activity = Robolectric.buildActivity(DeviceMediaActivity.class, intent).setup().get();
        Accounts.idle();
        MyListView list = activity.findViewById(R.id.devPicture);
        // The first load shows 64 of the 65 pictures, newest first, so 09:04 is on top and 08:00
        // is left for a later page.
        assertEquals(64, list.getCount());
        assertEquals("09:04:00  /idea0/0904.jpg", row(list, 0));

        // After the new 12:00 picture and a pull down, the 64 rows are 12:00, 09:04–09:00 and
        // 08:59–08:02 (1 + 5 + 58).
        picture(camera, today, 12, 0);
        pull(list, 50, 300);
        assertEquals("12:00:00  /idea0/1200.jpg", row(list, 0));
        assertEquals("08:02:00  /idea0/0802.jpg", row(list, 63));

        // Selecting the last row puts the list at its bottom, so the upward pull loads older rows:
        // 08:01 and 08:00, for 66 in total.
        list.setSelection(63);
        Accounts.idle();
        pull(list, 300, 50);
        assertEquals(66, list.getCount());
        assertEquals("08:00:00  /idea0/0800.jpg", row(list, 65));

        ((XTitleBar) activity.findViewById(R.id.device_media_title)).rightButton.performClick();
        PlayBackDatePicker picker = (PlayBackDatePicker) ShadowDialog.getLatestDialog();
        assertEquals("Have_Picture", picker.haveFileText.getText().toString());
        // On the first day of a month, yesterday is in the previous month, so the picker steps
        // back one month before the grid is searched.
        if (yesterday.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            picker.findViewById(R.id.playback_date_prev).performClick();
        }
        Accounts.idle();
        // The days with pictures are marked.
        assertTrue(picker.adapter.selectedDates.containsKey(String.format("%tY%<tm%<td", yesterday)));
        GridView days = picker.findViewById(R.id.playback_date_grid);
        // Only items of type 0 are considered, so a cell of another type with the same day number
        // is never tapped.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (picker.adapter.getItem(i).type == 0 && picker.adapter.getItem(i).date.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
                days.getChildAt(i).findViewById(R.id.widget_item_calendar_cardview_date).performClick();
            }
        }
        Accounts.idle();
        // Picking yesterday reloads the list with that day's one picture and closes the dialog.
        assertEquals(1, list.getCount());
        assertEquals("18:30:00  /idea0/1830.jpg", row(list, 0));
        assertTrue(!picker.isShowing());
    }
}
