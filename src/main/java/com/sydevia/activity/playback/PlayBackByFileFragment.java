/*
 * Lists one day's recording files for a device channel and reports choices through listeners the
 * host sets. searchFiles starts an SDK search under this fragment's user id, and the DEV_FIND_FILE
 * result replaces files and calls refreshListener with false. refresh rebuilds the adapter from
 * files, showing at most shown rows, in single- or multi-choice mode by editMode. current marks
 * the playing file, set by taps and updateTime. In edit mode the checked rows can be downloaded or
 * deleted from the cloud, and each file is dropped when its delete is confirmed.
 */
package com.sydevia.activity.playback;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.DownloadTaskActivity;
import com.ui.controls.SquareProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.core.data.RecordFileList;

import app.common.utils.TimeUtils;
import app.permission.MessageDispatcher;
import core.xworld.dialog.TimeSelectDialog;

/**
 * The day's recordings as a list, a page at a time: a tap plays one, the one on show is marked as
 * its time moves, a pull refreshes the day; in edit mode rows are selected to be downloaded or
 * deleted from the cloud. It searches a day's SD-card recordings itself, telling the refresh
 * listener onRefresh(false) when they are in.
 */
public class PlayBackByFileFragment extends Fragment implements IFunSDKResult {

    /**
     * Told whether the bottom panel should be raised, each time the axis button toggles.
     */
    public interface OnBottomRaiseListener {
        void onRaise(boolean raised);
    }

    /**
     * Rows added to the visible list per loadMore step.
     */
    public static final int PAGE = 50;

    /**
     * All files of the day in list order; list positions are indexes into it because the adapter
     * shows its first rows in the same order.
     */
    public final List<H264_DVR_FILE_DATA> files = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public TextView raiseButton;
    /**
     * How many files the list may show, a multiple of PAGE; it resets to PAGE when files are
     * replaced.
     */
    public int shown = PAGE;
    /**
     * Index into files of the file on show, or -1 for none.
     */
    public int current = -1;
    /**
     * 0 means play; any other value means edit.
     */
    public int editMode;
    public boolean raised;
    public String devId;
    public int chnId;
    public int userId;
    /**
     * Year, 1-based month and day of the last search, kept so the result can be parsed for that
     * day.
     */
    public int[] searchDay;
    public int[] searchTypes;
    public TimeSelectDialog.OnTimeSelectListener itemSelectListener;
    public SquareProgressBar.OnProgressListener editListener;
    public SquareProgressBar.OnProgressListener refreshListener;
    public OnBottomRaiseListener bottomRaiseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for SDK results; searches and deletes use this id, and onDestroy
        // releases it.
        userId = FunSDK.GetId(0, this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the super call so no further results arrive.
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        raiseButton = new TextView(getContext());
        raiseButton.setText(FunSDK.TS("TR_Time_Axis"));
        raiseButton.setVisibility(View.GONE);
        // Flips and reports raised; bottomRaiseListener must be set before the button can be
        // tapped.
        raiseButton.setOnClickListener(v -> {
            raised = !raised;
            bottomRaiseListener.onRaise(raised);
        });
        root.addView(raiseButton);
        refreshLayout = new SwipeRefreshLayout(getContext());
        listView = new ListView(getContext());
        refreshLayout.addView(listView);
        // A pull asks the host with true; the search result later calls the same listener with
        // false.
        refreshLayout.setOnRefreshListener(() -> refreshListener.onRefresh(true));
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps only play in play mode; in edit mode the list view toggles the row's check
            // itself.
            if (editMode == 0) {
                current = position;
                itemSelectListener.onItemSelected(getClass(), (int) files.get(position).getLongStartTime());
            }
        });
        // Fills the list from any files given before the view existed.
        refresh();
        return root;
    }

    /** Lists the shown page, single choice (the file on show) or, in edit mode, multiple choice. */
    public void refresh() {
        List<String> rows = new ArrayList<>();
        // For example, 120 files with shown at 50 list rows 0 to 49; 30 files list all 30.
        for (int i = 0; i < Math.min(shown, files.size()); i++) {
            H264_DVR_FILE_DATA file = files.get(i);
            // Each row reads start - end, with the translated alarm label added for alarm files.
            rows.add(TimeUtils.formatTime((int) file.getLongStartTime()) + " - " + TimeUtils.formatTime((int) file.getLongEndTime24Hours())
                    + (file.alarm ? "  " + FunSDK.TS("Alarm_Record") : ""));
        }
        listView.setChoiceMode(editMode == 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // A new adapter clears earlier checks, so the playing row is re-checked below and edit
        // selections do not survive a refresh.
        listView.setAdapter(new ArrayAdapter<>(getContext(), editMode == 0 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, rows));
        // When current lies beyond the shown rows it is left unchecked.
        if (editMode == 0 && current >= 0 && current < rows.size()) {
            listView.setItemChecked(current, true);
        }
    }

    public void setDevice(String devId, int type, boolean userIdEnabled) {
        this.devId = devId;
    }

    public void setChannel(int chnId) {
        this.chnId = chnId;
    }

    /** Searches the SD card's recordings of day (of the record kinds types, none: all). */
    public void searchFiles(String devId, int chnId, Date day, int flag, int... types) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // Calendar months are 0-based, hence the +1: a day in March gives {year, 3, day}.
        searchDay = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        searchTypes = types;
        // Asynchronous: the files arrive later in OnFunSDKResult as DEV_FIND_FILE.
        RecordFileList.search(userId, devId, chnId, searchDay);
    }

    public void setFileData(List<H264_DVR_FILE_DATA> list, boolean isAppend) {
        // A replacing load resets the page size and the file on show; an appending load keeps
        // both.
        if (!isAppend) {
            files.clear();
            shown = PAGE;
            current = -1;
        }
        files.addAll(list);
        refresh();
    }

    public void clearFiles() {
        files.clear();
        current = -1;
        refresh();
    }

    public void loadMore() {
        // Grows only while files remain past the shown rows. For example, 120 files go 50, 100,
        // 150, and further calls do nothing.
        if (shown < files.size()) {
            shown += PAGE;
            refresh();
        }
    }

    public void resetSort() {
        // Ascending by startTime; current keeps its index, not its file, across the sort.
        files.sort(Comparator.comparingInt(file -> file.startTime));
        refresh();
    }

    public void setListEnable(boolean enable) {
        listView.setEnabled(enable);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /** The index of the file at or after the day's second seconds, or -1. */
    public int indexAt(int seconds) {
        // Returns the first file, in list order, whose end lies after seconds. Files ending at
        // 3600 and 7200 give index 1 for 4000, and -1 past 7200.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getLongEndTime24Hours() > seconds) {
                return i;
            }
        }
        return -1;
    }

    /** The time on show {hour, minute, second} marks its file. */
    public void updateTime(String[] time) {
        int index = indexAt((int) TimeUtils.parseSeconds(time[0], time[1], time[2]));
        // The mark moves only when the file changes. current is updated even for an index beyond
        // the shown rows, but then no row is checked.
        if (index >= 0 && index != current) {
            current = index;
            if (editMode == 0 && index < listView.getCount()) {
                listView.setItemChecked(index, true);
            }
        }
    }

    public void scrollToTime(int seconds) {
        int index = indexAt(seconds);
        if (index >= 0) {
            // setSelection scrolls the list to the row without checking it.
            listView.setSelection(index);
        }
    }

    public H264_DVR_FILE_DATA getCurrentFile() {
        // null when nothing is on show or the index no longer fits files, for example after
        // clearFiles.
        return current >= 0 && current < files.size() ? files.get(current) : null;
    }

    /** 1 edit (select rows), 0 play. */
    public void setEditMode(int mode) {
        editMode = mode;
        // Rebuilding in the new choice mode drops earlier checks.
        refresh();
        // editListener is told true when the screen returns to play mode.
        editListener.onPreviewChanged(mode == 0);
    }

    public void selectAll(boolean select) {
        if (editMode != 0) {
            // Only rows in the list view count, so at most the shown page is selected.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, select);
            }
        }
    }

    public List<Integer> getSelectedItems() {
        List<Integer> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // In play mode the loop never runs and the result is empty.
        for (int i = 0; editMode != 0 && i < listView.getCount(); i++) {
            if (checked.get(i)) {
                selected.add(i);
            }
        }
        return selected;
    }

    public void downloadSelected() {
        for (int index : getSelectedItems()) {
            // Indexes from the list match files because the rows are the first shown files in
            // order.
            DownloadTaskActivity.download(devId, chnId, files.get(index));
        }
    }

    public void deleteSelected() {
        for (int index : getSelectedItems()) {
            // The confirmation in OnFunSDKResult removes the files whose startTime equals the
            // message's seq.
            FunSDK.DeleteCloudMedia(userId, devId, chnId, files.get(index).startTime, files.get(index).startTime);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // isAdded keeps search results from updating a detached fragment.
        if (msg.what == EUIMSG.DEV_FIND_FILE && isAdded()) {
            // A negative arg1 clears the list; otherwise arg1, the saved day and the saved types
            // go to RecordFileList to build the files.
            setFileData(msg.arg1 < 0 ? new ArrayList<>() : new RecordFileList(msgContent, msg.arg1, searchDay, searchTypes).files, false);
            refreshListener.onRefresh(false);
        } else if (msg.what == EUIMSG.CLOUD_DELETE_MEDIA) {
            if (msg.arg1 < 0) {
                // Errors are shown even when detached; a success changes the list only while
                // attached.
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            } else if (isAdded()) {
                files.removeIf(file -> file.startTime == msgContent.seq);
                refresh();
            }
        }
        return 0;
    }

    public void setWideLens(boolean wideLens) {
        // Only a wide-lens device shows the time-axis button.
        raiseButton.setVisibility(wideLens ? View.VISIBLE : View.GONE);
    }

    public void setOnBottomRaiseListener(OnBottomRaiseListener listener) {
        bottomRaiseListener = listener;
    }

    public void setOnItemSelectListener(TimeSelectDialog.OnTimeSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnEditListener(SquareProgressBar.OnProgressListener listener) {
        editListener = listener;
    }

    public void setOnRefreshListener(SquareProgressBar.OnProgressListener listener) {
        refreshListener = listener;
    }
}
