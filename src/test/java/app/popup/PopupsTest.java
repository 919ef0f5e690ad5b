/*
 * Drives two popups on a bare activity and records what their listeners report into one list. The
 * media choice popup must dim the host window while shown, report clicked options by resource
 * entry name, hide the record option in cloud mode and restore full opacity once dismissed. The
 * light alarm sheet must report its cancel click and then its dismissal, in that order.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty in each one.
     */
    public final List<String> chosen = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void mediaChoiceReportsTheOptionAndDimsWhileShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaChoicePopup popup = new MediaChoicePopup(host);
        // Entry names such as popup_album keep the recorded choices readable without depending on
        // generated id values.
        popup.setOptionClickListener(v -> chosen.add(host.getResources().getResourceEntryName(v.getId())));
        popup.setCloudButtonClickListener((button, checked) -> chosen.add(host.getResources().getResourceEntryName(button.getId())));
        popup.show();
        Accounts.idle();
        // Alpha 0.5 on the host window is the dimming, and a delta of 0 demands that exact value.
        assertEquals(0.5f, host.getWindow().getAttributes().alpha, 0);

        popup.contentView.findViewById(R.id.popup_album).performClick();
        popup.setCloudMode(true);
        assertEquals(View.GONE, popup.contentView.findViewById(R.id.popup_record).getVisibility());
        popup.contentView.findViewById(R.id.popup_cloud_video).performClick();
        popup.dismiss();
        assertEquals(List.of("popup_album", "popup_cloud_video"), chosen);
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void lightAlarmSheetReportsCancelAndDismissal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LightAlarmPopup popup = new LightAlarmPopup(host);
        // The listener dismisses the popup itself, which is why the dismiss callback's entry
        // follows "cancel".
        popup.setCancelListener(v -> {
            chosen.add("cancel");
            popup.dismiss();
        });
        popup.setDismissCallback(() -> chosen.add("dismissed"));
        popup.show();
        assertTrue(popup.isShowing());

        popup.contentView.findViewById(R.id.popup_light_alarm_cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("cancel", "dismissed"), chosen);
    }
}
