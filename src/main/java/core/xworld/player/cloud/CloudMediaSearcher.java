package core.xworld.player.cloud;

import app.core.data.RecordFileList;

import com.lib.FunSDK;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.Arrays;
import java.util.List;

/**
 * Searches a day's cloud recordings of a device channel through the SDK into the files bean and
 * lays them on the time axis: a row per hour, a cell per minute (0 none, 1 regular, 2 alarm).
 */
public class CloudMediaSearcher {

    public interface OnSearchListener {
        /** extraObj: the day's time axis (char[24][60]), null when the day has no recordings. */
        void onSearchResult(Object extraObj, boolean isAppend);

        /** Asked once the day's files are in: true to play the first of them. */
        boolean consumeInitialSearch();

        /** Whether to ask the cloud again for the day searched last. */
        default boolean shouldForceSearch() {
            return true;
        }
    }

    public final CloudMediaFilesBean files;
    public OnSearchListener listener;
    public String lastSearch;
    public int[] types = {};

    public CloudMediaSearcher(CloudMediaFilesBean files) {
        this.files = files;
    }

    /** types: the record kinds wanted (none: all), as RecordFileList takes them. */
    public void search(int userId, String devId, int chnId, int[] day, int... types) {
        String search = devId + "/" + chnId + Arrays.toString(day) + Arrays.toString(types);
        if (search.equals(lastSearch) && !listener.shouldForceSearch()) {
            deliver();
            return;
        }
        lastSearch = search;
        this.types = types;
        int start = FunSDK.ToTimeType(new int[]{day[0], day[1], day[2], 0, 0, 0});
        FunSDK.SearchCloudMedia(userId, devId, chnId, start, start + 24 * 3600 - 1, 0);
    }

    public void onResult(String json) {
        files.parse(json);
        files.mediaInfos.removeIf(info -> !RecordFileList.wanted(info.alarm, types));
        deliver();
    }

    public void deliver() {
        List<H264_DVR_FILE_DATA> list = files.cloudMediaInfoToH264FileData();
        listener.onSearchResult(list.isEmpty() ? null : timeAxis(list), false);
    }

    public static char[][] timeAxis(List<H264_DVR_FILE_DATA> list) {
        char[][] axis = new char[24][60];
        for (H264_DVR_FILE_DATA file : list) {
            for (long minute = file.getLongStartTime() / 60; minute * 60 < file.getLongEndTime24Hours(); minute++) {
                axis[(int) minute / 60][(int) minute % 60] = (char) (file.alarm ? 2 : 1);
            }
        }
        return axis;
    }
}
