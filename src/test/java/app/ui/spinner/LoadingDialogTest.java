/*
 * Checks that LoadingDialog builds five spot views into its progress layout and gives each the
 * offset from a dimension resource. It must also show the loading string and cancel its looping
 * animator when dismissed.
 */
package app.ui.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cofe.iclear.R;

import dmax.dialog.ProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void spotsAreBuiltFromTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, 0);
        // Showing comes first, because a dialog creates its content on first show and findViewById
        // below would find nothing before that.
        dialog.show();

        ProgressLayout progress = dialog.findViewById(R.id.progress_layout);
        assertEquals(5, dialog.spots.length);
        // The layout's child count must equal the spots array, so every spot is attached exactly
        // once.
        assertEquals(5, progress.getChildCount());
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.size_spot_x_move);
        for (DotView spot : dialog.spots) {
            assertEquals(offset, spot.spotOffset);
        }
        assertEquals(activity.getString(R.string.loading), ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.dismiss();
        assertTrue(dialog.loopAnimator.cancelled);
    }
}
