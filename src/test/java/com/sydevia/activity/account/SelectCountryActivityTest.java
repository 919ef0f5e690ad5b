/*
 * Checks the country picker. The initial list holds ten entries with a recommended one first.
 * Typing "King" in the search field filters it to one row, and tapping that row finishes the
 * activity with the chosen CountryItem as its result and saves the country through CountryManager.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

import app.main.utils.CountryManager;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void pickedCountryComesBackAsTheResult() {
        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_country);
        assertEquals(10, activity.countryList.size());
        assertTrue(activity.countryList.get(0).isRecommend());

        activity.getBinding().etSearch.setText("King");
        // The filter reacts to the text change; idling lets any posted filtering finish before
        // countryList is read.
        Accounts.idle();
        assertEquals(1, activity.countryList.size());
        // With frames paused, the RecyclerView has no child views until it is measured and laid
        // out by hand, so getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView name = list.getChildAt(0).findViewById(R.id.tvCountryName);
        assertTrue(name.getText().toString().startsWith("United Kingdom"));
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the picked item under "countryItem"; "GB" confirms the tapped row and
        // the filtered entry are the same.
        CountryItem chosen = (CountryItem) shadowOf(activity).getResultIntent().getSerializableExtra("countryItem");
        assertEquals("GB", chosen.getIndex());
        // The pick is also saved in the app, so later screens read "+44" through getSavedCountry
        // without the result intent.
        assertEquals("+44", CountryManager.Companion.getSavedCountry(RuntimeEnvironment.getApplication()).getAreaCode());
    }
}
