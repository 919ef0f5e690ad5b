/*
 * Tests AlarmPresenter with device state seeded under a serial from Accounts.unique, so tests do
 * not share alarms or settings. A day's alarm search must merge stored alarms with a local call
 * record, and it leaves its list in DataCenter's shared instance. Pan-tilt commands must go out at
 * a speed read from shared preferences.
 */
package app.preview.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.Accounts;
import com.xm.device.idr.entity.CallRecordNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.base.util.SharedPrefs;
import app.preview.callback.AlarmView;
import common.data.local.alarm.dao.CallRecordDao;

@RunWith(RobolectricTestRunner.class)
public class AlarmPresenterTest {

    public final List<String> results = new ArrayList<>();

    /**
     * Only onAlarmInfoResult records anything, as a date and sequence string. The other callbacks
     * are no-ops or fixed answers the presenter may query.
     */
    public final AlarmView view = new AlarmView() {
        public boolean isLive() { return true; }
        public boolean isPreviewing() { return true; }
        public void showRecordControls(boolean visible) { }
        public void onAlarmInfoResult(String dateStr, boolean recordSupported, int seq) { results.add(dateStr + " " + seq); }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void onPriveVio(DetectTrackBean priveVioBean) { }
    };

    /**
     * Builds one alarm as JSON. ext is spliced in raw after StartTime, so it must begin with a
     * comma, as the third alarm's does.
     */
    static String alarm(String id, String event, String time, String ext) {
        return "{\"ID\":\"" + id + "\",\"Event\":\"" + event + "\",\"Channel\":0,\"StartTime\":\"" + time + "\"" + ext + "}";
    }

    @Test
    public void searchesTheDayPageByPageAndMarksCalls() {
        String sn = Accounts.unique("cam");
        // %tF formats today as year-month-day, the prefix of both the alarm times and the expected
        // result.
        String day = String.format("%tF", Calendar.getInstance());
        MpsClient.putAlarm(sn, alarm("1", "HumanDetect", day + " 10:00:00", ""));
        MpsClient.putAlarm(sn, alarm("2", "LocalAlarm", day + " 12:00:00", ""));
        MpsClient.putAlarm(sn, alarm("3", "HumanDetect", day + " 13:00:00", ",\"ExtInfo\":{\"UserData\":\"x\"}"));
        MpsClient.putAlarm(sn, alarm("4", "HumanDetect", "2020-01-01 12:00:00", ""));
        CallRecordNew call = new CallRecordNew();
        call.devId = sn;
        // The call record's id and time match alarm 2, which is expected back marked as a received
        // call.
        call.alarmID = 2;
        call.time = day + " 12:00:00";
        CallRecordDao.add(call);

        AlarmPresenter presenter = new AlarmPresenter(view);
        presenter.setDeviceId(sn);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        // 86399 seconds after midnight is 23:59:59, so the range covers exactly today.
        end.add(Calendar.SECOND, 86399);
        presenter.searchAlarmByTime(start, end, 0);
        Accounts.idle();

        assertEquals(List.of(day + " 0"), results);
        List<String> events = new ArrayList<>();
        for (AlarmInfo info : DataCenter.getInstance().alarmInfos) {
            events.add(info.getId() + ":" + info.getEvent());
        }
        // Only alarms 2 and 1 are expected, in that order. Alarm 3, which carries UserData, is
        // absent, and alarm 4 lies outside today. Alarm 2's event is replaced by the call type.
        assertEquals(List.of("2:TYPE_RECEIVED_CALL", "1:HumanDetect"), events);
    }

    @Test
    public void turnsThePanTiltAtTheStoredSpeed() {
        String sn = Accounts.unique("cam");
        // The PTZ ability is what makes isAvailable true. The speed is stored under a key ending
        // in the serial.
        FunSDK.devices.device(sn).abilities.put("OtherFunction/SupportPTZ", 1);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putInt("turn_around_speed" + sn, 2);
        AlarmPresenter presenter = new AlarmPresenter(view);
        presenter.setDeviceId(sn);
        assertTrue(presenter.isAvailable());

        // Three calls yield only two commands: the repeated identical call is sent once, and the
        // third call flips the third element from 0 to 1.
        presenter.controlPtz(3, false);
        presenter.controlPtz(3, false);
        presenter.controlPtz(3, true);
        List<int[]> sent = FunSDK.devices.device(sn).ptz;
        assertEquals(2, sent.size());
        assertArrayEquals(new int[]{0, 3, 0, 8}, sent.get(0));
        assertArrayEquals(new int[]{0, 3, 1, 8}, sent.get(1));
    }
}
