package app.core.data;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.common.ByteUtils;

/**
 * A device channel's SD-card recordings of a day, as the SDK's file search (DevFindFile) answers
 * them, with their times on the day; a file's name tells its kind ("[R]" regular, else alarm).
 */
public class RecordFileList {

    /** The record kinds 7 and 17 are regular, the others alarm ones; the mask 0x3FFFFFF takes all. */
    public static final int ALL_KINDS = 0x3FFFFFF;

    public final List<H264_DVR_FILE_DATA> files = new ArrayList<>();

    public RecordFileList() {
    }

    /** The answer's count files, of the kinds asked for (none: all), by start time. */
    public RecordFileList(MsgContent answer, int count, int[] day, int... types) {
        H264_DVR_FILE_DATA[] found = new H264_DVR_FILE_DATA[count];
        for (int i = 0; i < count; i++) {
            found[i] = new H264_DVR_FILE_DATA();
        }
        ByteUtils.parseStructs(found, answer.pData == null ? new byte[0] : answer.pData);
        int dayStart = FunSDK.ToTimeType(new int[]{day[0], day[1], day[2], 0, 0, 0});
        for (H264_DVR_FILE_DATA file : found) {
            file.startTime = (int) (file.st_3_beginTime.getTime().getTime() / 1000);
            file.endTime = (int) (file.st_4_endTime.getTime().getTime() / 1000);
            file.dayStart = dayStart;
            file.alarm = !SDBDeviceInfo.get(file.st_2_fileName).contains("[R]");
            if (wanted(file.alarm, types)) {
                files.add(file);
            }
        }
        files.sort(Comparator.comparingInt(file -> file.startTime));
    }

    public static boolean wanted(boolean alarm, int[] types) {
        for (int type : types) {
            if (type == ALL_KINDS || alarm != (type == 7 || type == 17)) {
                return true;
            }
        }
        return types.length == 0;
    }

    /** Asks for the day's ({year, month (1-based), day}) recordings of the channel: DEV_FIND_FILE answers. */
    public static void search(int userId, String devId, int chnId, int[] day) {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_0_nChannelN0 = chnId;
        info.st_2_startTime.st_0_dwYear = info.st_3_endTime.st_0_dwYear = day[0];
        info.st_2_startTime.st_1_dwMonth = info.st_3_endTime.st_1_dwMonth = day[1];
        info.st_2_startTime.st_2_dwDay = info.st_3_endTime.st_2_dwDay = day[2];
        info.st_3_endTime.st_3_dwHour = 23;
        info.st_3_endTime.st_4_dwMinute = 59;
        info.st_3_endTime.st_5_dwSecond = 59;
        FunSDK.DevFindFile(userId, devId, ByteUtils.toBytes(info), 64, 10000, 0);
    }

    /** The index of the file at or after the day's second seconds, or the count when none is. */
    public int indexOfTime(int seconds) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getLongEndTime24Hours() > seconds) {
                return i;
            }
        }
        return files.size();
    }
}
