/*
 * Tests SleepTimerPresenter's read, edit and save cycle for a device's timed-sleep config. A first
 * load shows the defaults, and edits are saved with a success toast. A second presenter on a new
 * screen then reads the saved values back, which proves they came from the config and not from
 * presenter state. An offline device gives a failure toast instead.
 */
package app.sleeptimer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sleeptimer.ui.SleepTimerView;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerPresenterTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The timed-sleep screen: what it shows. */
    static class Screen implements SleepTimerView {
        /**
         * Each Screen builds its own set-up activity, so getActivity is never null and toasts have
         * a live context.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shown = new ArrayList<>();

        public Activity getActivity() { return activity; }
        public void showEnabled(boolean enabled) { shown.add("enabled " + enabled); }
        public void showRepeatMode(boolean isRepeat) { shown.add("repeat " + isRepeat); }
        /**
         * Records the two hour-minute arrays as one entry, for example [22, 0]-[6, 30].
         */
        public void showWorkPeriod(int[] start, int[] end) { shown.add(Arrays.toString(start) + "-" + Arrays.toString(end)); }
    }

    @Test
    public void loadsEnablesSetsRepeatAndPeriodAndSaves() {
        String sn = Accounts.unique("sn");
        Screen screen = new Screen();
        SleepTimerPresenter presenter = new SleepTimerPresenter(sn, screen);
        presenter.requestTimingSleep();
        Accounts.idle();
        // The defaults are off, an all-zero period and no repeat, shown in the order enabled,
        // period, repeat.
        assertEquals("[enabled false, [0, 0]-[0, 0], repeat false]", screen.shown.toString());

        presenter.setEnabled(true);
        presenter.setRepeatMode(true);
        presenter.setWorkPeriod(new int[]{22, 0}, new int[]{6, 30});
        presenter.saveConfig();
        Accounts.idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The first presenter is unregistered before a second presenter reads the same serial.
        presenter.unregister();

        Screen again = new Screen();
        new SleepTimerPresenter(sn, again).requestTimingSleep();
        Accounts.idle();
        // The same show order now carries the saved values: enabled, 22:00 to 6:30, repeat on.
        assertEquals("[enabled true, [22, 0]-[6, 30], repeat true]", again.shown.toString());
    }

    @Test
    public void tellsWhenTheConfigCannotBeRead() {
        String sn = Accounts.unique("sn");
        FunSDK.devices.device(sn).online = false;
        new SleepTimerPresenter(sn, new Screen()).requestTimingSleep();
        Accounts.idle();
        // The toast text is the resource name itself, as it is for Save_Success above.
        assertEquals("get_config_f", ShadowToast.getTextOfLatestToast());
    }
}
