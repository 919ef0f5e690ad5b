/*
 * Tests PriveVioPresenter's tour handling against device configs seeded per serial. The test
 * checks both the order of Panel's entries and the commands the presenter wrote back. A tour whose
 * point ids run in order is reported, while one whose ids are out of order is cleared. Setting the
 * preset writes a preset command, and an offline device turns a load into an error.
 */
package app.privevio.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.sydevia.activity.account.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.privevio.api.PriveVioView;

@RunWith(RobolectricTestRunner.class)
public class PriveVioPresenterTest {

    /** What the tour panel was told. */
    static class Panel implements PriveVioView {
        /**
         * Only the callbacks the test asserts on add entries. Loading, hiding and ended are
         * ignored, so they cannot shift the expected order.
         */
        final List<String> told = new ArrayList<>();

        public void hideLoading() { }
        public void showLoading(boolean canBack, String message) { }
        public void onPresetSaved(boolean isSuccess) { told.add("preset " + isSuccess); }
        public void onPriveVioLoaded(DetectTrackBean bean) { told.add("loaded " + bean.getReturnTime()); }
        public void onTourCleared() { told.add("cleared"); }
        public void onTourLoaded(PTZTourBean model) { told.add("tour " + model.Id + " of " + model.Tour.size()); }
        public void onPriveVioEnded() { }
        public void onError(Message msg, MsgContent ex, String message) { told.add("error " + msg.arg1); }
        public boolean isActive() { return true; }
    }

    static String tour(String points) {
        // Wraps the given points as a single tour with Id 1 inside the config JSON the device
        // returns.
        return "{\"Name\":\"Uart.PTZTour\",\"Uart.PTZTour\":[{\"Id\":1,\"Tour\":[" + points + "]}]}";
    }

    @Test
    public void loadsToursClearsAnUnorderedOneAndSetsThePreset() {
        String sn = Accounts.unique("sn");
        Panel panel = new Panel();
        PriveVioPresenter presenter = new PriveVioPresenter(RuntimeEnvironment.getApplication(), panel, sn);
        FunSDK.devices.setConfig(sn, "Uart.PTZTour", 0, tour("{\"Id\":1},{\"Id\":2}"));
        presenter.loadTours();
        Accounts.idle();
        // Points 3 then 1 are out of order, which is expected to produce "cleared" instead of a
        // second "tour" entry.
        FunSDK.devices.setConfig(sn, "Uart.PTZTour", 0, tour("{\"Id\":3},{\"Id\":1}"));
        presenter.loadTours();
        Accounts.idle();
        Accounts.idle();
        presenter.setPreset();
        Accounts.idle();
        assertEquals("[tour 1 of 2, cleared, preset true]", panel.told.toString());
        // Both commands are read back from the device config: the clear must name tour 1, and the
        // preset must carry 100.
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:ClearTour", -1).contains("\"Tour\":1"));
        assertTrue(FunSDK.devices.getConfig(sn, "cmd:SetPreset", -1).contains("\"Preset\":100"));

        FunSDK.devices.device(sn).online = false;
        presenter.loadTours();
        Accounts.idle();
        // The error is the fourth entry, after the three above, and it shows msg.arg1 as the
        // presenter received it.
        assertEquals("error -11307", panel.told.get(3));
    }
}
