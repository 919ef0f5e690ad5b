/*
 * Lists the picture files stored on the device for one day and channel, newest first, and opens a
 * tapped file in DeviceMediaViewActivity. calendar holds the chosen day and also serves as the
 * paging cursor; searchFiles turns it into a find request. OnFunSDKResult fills fileList, sorts
 * it, records the oldest file's end time in lastEndTime and clears the isRefreshing and
 * isLoadingMore flags set by the list listener. Queries come from onSdCardChecked,
 * pull-to-refresh, load-more and the date picker opened by the title's right icon.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MyListView;

import app.common.ByteUtils;
import app.module.adapter.DeviceMediaAdapter;
import app.module.util.NumberUtils;
import app.core.activity.BaseDeviceActivity;
import app.popup.PlayBackDatePicker;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceMediaActivity extends BaseDeviceActivity implements
        ButtonCheck.OnButtonClickListener,
        XTitleBar.OnRightClickListener,
        PlayBackDatePicker.PlayBackListener {

    private List<H264_DVR_FILE_DATA> fileList;
    private XTitleBar titleBar;

    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    private MyListView listView;
    private Calendar calendar;
    private DeviceMediaAdapter adapter;
    private H264_DVR_FINDINFO findInfo;
    private ButtonCheck selectButton;
    private ButtonCheck downloadButton;
    private ButtonCheck shareButton;
    private ButtonCheck cancelButton;

    /**
     * End time of the oldest listed file; load-more searches backwards from one second before it.
     * It stays null until a search returns files.
     */
    private SDK_SYSTEM_TIME lastEndTime;

    private int fileType = 10;
    private int channelId;

    /**
     * Both callbacks set a busy flag before querying, and OnFunSDKResult clears it when any result
     * arrives.
     */
    MyListView.IXListViewListener lister = new MyListView.IXListViewListener() {
        private long lastRefreshTime = 0;

        @Override
        public void onRefresh() {
            long n;
            // A refresh queries only when more than 10000 ms have passed since the last one and
            // none is pending; lastRefreshTime starts at 0, so the first pull always queries. A
            // throttled pull just closes the indicator, while a pull during a pending refresh
            // leaves it open until the result arrives.
            if (((n = System.currentTimeMillis()) - lastRefreshTime) > 10000 && !isRefreshing) {
                // 距上次刷新超过10秒且当前未在刷新时才重新查询
                lastRefreshTime = n;
                isRefreshing = true;
                // Stops any running picture search before the new whole-day query for the selected
                // day.
                FunSDK.StopDevSearchPic(getUserId(), getDevId(), 0);

                searchFiles(calendar.getTime(), 0);
            } else if (!isRefreshing) {
                listView.stopRefresh();
            }

        }

        @Override
        public void onLoadMore() {
            // Pull loading is disabled in initViews. When this does run with files listed, it
            // takes the oldest file's end time, converts the month back to Calendar's 0-based
            // form, and moves it back one second: for an end of 14:30:05 the next query covers
            // 00:00:00 to 14:30:04 of that day.
            if (!isLoadingMore && lastEndTime != null) {
                isLoadingMore = true;
                calendar.set(
                        lastEndTime.st_0_year,
                        lastEndTime.st_1_month - 1,
                        lastEndTime.st_2_day,
                        lastEndTime.st_4_hour,
                        lastEndTime.st_5_minute,
                        lastEndTime.st_6_second);

                calendar.setTimeInMillis(calendar.getTimeInMillis() - 1000);
                searchFiles(calendar.getTime(), 1);
            } else {
                listView.stopLoadMore();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media);
        calendar = Calendar.getInstance();
        initViews();
        initListeners();
        Intent intent = getIntent();
        // A searchTime of 0 keeps the current time, and chnId defaults to -1. Both are read after
        // initViews, which is why the adapter receives the channel here rather than when it is
        // created.
        long time = intent.getLongExtra("searchTime", 0);
        channelId = intent.getIntExtra("chnId", -1);
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        if (adapter != null) {
            adapter.setChannel(channelId);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        // Ends the device-side picture search when the screen is hidden.
        FunSDK.StopDevSearchPic(getUserId(), getDevId(), 0);
        super.onStop();
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The busy flags, indicators and loading dialog are reset for every result, whether it
        // succeeded or failed.
        if (isRefreshing) {
            isRefreshing = false;
            listView.stopRefresh();
        }

        if (isLoadingMore) {
            isLoadingMore = false;
            listView.stopLoadMore();
        }

        getLoadingDialog().dismiss();

        if (msg.arg1 < 0) {
            // This code closes the screen after the no_sd toast. -400010 instead clears the list
            // and shows the empty view, and any other error hides the empty view and goes to the
            // dispatcher.
            if (msg.arg1 == -70153) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_SHORT).show();
                finish();
                return 0;
            }

            if (msg.arg1 == -400010) {
                fileList.clear();
                adapter.refresh();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                return 0;
            }
            findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        if (msg.what == EUIMSG.DEV_FIND_FILE) {
            // A seq of 0, the mode that searchFiles passes for whole-day queries, replaces the
            // list; load-more results are appended to it.
            if (fileList != null && msgContent.seq == 0) {
                fileList.clear();
            }

            // On success, arg1 is the number of file structs in pData; each struct is created
            // empty and then filled by parseStructs.
            H264_DVR_FILE_DATA[] fileArray = new H264_DVR_FILE_DATA[msg.arg1];
            for (int i = 0; i < msg.arg1; i++) {
                fileArray[i] = new H264_DVR_FILE_DATA();
            }

            ByteUtils.parseStructs(fileArray, msgContent.pData);
            for (int i = 0; i < msg.arg1; i++) {
                Log.e(BaseActivity.TAG, fileArray[i].toString());
                fileList.add(fileArray[i]);
            }

            // 时间倒序排列
            Collections.sort(fileList, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                    // Ties on begin time fall back to the file name read as a number (1 when it is
                    // not one), larger first: names 3 and 7 give 7 - 3 = 4 for o1 = 3, which
                    // places 7 ahead.
                    if (o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime()) == 0) {
                        int x = NumberUtils.parseInt(ByteUtils.bytesToString(o2.st_2_fileName), 1);
                        int y = NumberUtils.parseInt(ByteUtils.bytesToString(o1.st_2_fileName), 1);

                        return x - y;
                    }

                    return o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime());
                }
            });

            adapter.refresh();
            if (fileList.isEmpty()) {
                Toast.makeText(this, String.format(FunSDK.TS("No_Find_Pic"),
                        TimeUtils2.formatDate("yyyy/MM/dd", calendar.getTime())),
                        Toast.LENGTH_LONG)
                        .show();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                // After the sort, the last element is the oldest file, so its end time becomes the
                // load-more cursor; an empty result leaves the previous cursor in place.
                lastEndTime = fileList.get(fileList.size() - 1).st_4_endTime;
            }
        }
        return 0;
    }

    private void initViews() {
        titleBar = findViewById(R.id.device_media_title);

        RelativeLayout bottomLayout = findViewById(R.id.device_edit_bottom);
        shareButton = findViewById(R.id.edit_share);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        downloadButton = findViewById(R.id.edit_download);
        shareButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        downloadButton.setOnButtonClick(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(this);

        listView =  findViewById(R.id.devPicture);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        fileList = new ArrayList<>();
        adapter = new DeviceMediaAdapter(this, listView, fileList);
        // The fish-eye flag is looked up per device and per the base class's channel ID, because
        // the channelId field has not yet been read from the intent at this point.
        boolean isFish = SharedPrefs.getInstance(this).getBoolean("is_fish" + getDevId() + getChannelId(), false);
        adapter.setFishEye(isFish);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or past fileList's size are ignored, and isFastClick drops rapid
                // repeat taps.
                if (i >= fileList.size()) {
                    return;
                }

                if (TimeUtils2.isFastClick()) {
                    return;
                }

                //打开大图界面滑动
                H264_DVR_FILE_DATA file_data = fileList.get(i);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                intent.putExtra("item", i);
                intent.putExtra("fileData", file_data);
                startActivity(intent);
            }
        });

        listView.setXListViewListener(lister);
    }

    /**
     * Mode 0 asks for the whole day of start, and mode 1 asks for the part of that day up to
     * start; mode is also passed as the last DevFindFile argument.
     */
    private void searchFiles(Date start, int mode) {
        getLoadingDialog().show();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = fileType;
        fillFindInfo(findInfo, start, channelId, mode);
        FunSDK.DevFindFile(getUserId(), getDevId(), ByteUtils.toBytes(findInfo), 1000, 10000, mode);
    }

    private void fillFindInfo(H264_DVR_FINDINFO findInfo, Date start, int ch, int mode) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(start);
        findInfo.st_2_startTime.st_0_dwYear = startCalendar.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = startCalendar.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // The start is always midnight of that day, whatever time start holds; Calendar months are
        // 0-based, hence the +1.
        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;

        findInfo.st_3_endTime.st_0_dwYear = startCalendar.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = startCalendar.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        if (mode == 0) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
        } else {
            findInfo.st_3_endTime.st_3_dwHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            findInfo.st_3_endTime.st_4_dwMinute = startCalendar.get(Calendar.MINUTE);
            findInfo.st_3_endTime.st_5_dwSecond = startCalendar.get(Calendar.SECOND);
        }

        findInfo.st_0_nChannelN0 = ch;
    }

    @Override
    public boolean onDateSelected(int type, Date date, String msg, int ch) {
        // The query reruns only when the picked time or channel differs; Date.compareTo also
        // weighs the time of day down to milliseconds.
        if (calendar.getTime().compareTo(date) != 0 || channelId != ch) {
            // 开始查询选中那一天的图片列表
            channelId = ch;
            calendar.setTime(date);
            searchFiles(calendar.getTime(), 0);
            if (adapter != null) {
                adapter.setChannel(channelId);
            }
        }

        // Returns true whether or not a new search started.
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isCheck) {
        view.getId();
        return false;
    }


    @Override
    public void onSdCardChecked(boolean isHaveSdCard) {
        // onCreateContent starts no search, and this callback runs the whole-day query for the
        // selected day whatever isHaveSdCard reports.
        searchFiles(calendar.getTime(), 0);
    }


    @Override
    public void onRightClick() {
        // The picker opens on the current day and channel and answers through onDateSelected.
        PlayBackDatePicker playBackHelper = new PlayBackDatePicker(this, calendar, getDevId(), "jpg", 0, -1, false);
        playBackHelper.setChannel(channelId);
        playBackHelper.haveFileText.setText(FunSDK.TS("Have_Picture"));
        playBackHelper.noFileText.setText(FunSDK.TS("No_Picture"));

        playBackHelper.setOnDateSelectListener(this);
        playBackHelper.show();
    }
}
