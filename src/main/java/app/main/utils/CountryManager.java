/*
 * The chosen country is stored as Gson JSON under one preference key and read back from it. All
 * the methods live on the single Companion instance. toCountryItem maps a phone-region answer to a
 * country through its remark.
 */
package app.main.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import app.base.util.SharedPrefs;

/**
 * The country the user picked, kept in the app's preferences.
 */
public class CountryManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public CountryItem getSavedCountry(Context context) {
            // A missing key reads as null, so getSavedCountry returns null before any save, not a
            // default country.
            String json = SharedPrefs.getInstance(context).getString("country_item", null);
            return json == null ? null : new Gson().fromJson(json, CountryItem.class);
        }

        public void saveCountry(CountryItem item) {
            // A null item is ignored, so saving null never clears an earlier choice.
            if (item != null) {
                SharedPrefs.getInstance(MyApplication.getContext()).putString("country_item", new Gson().toJson(item));
            }
        }

        public CountryItem toCountryItem(PhoneLocalResp phone) {
            for (com.sydevia.data.RegionBean region : lib.app.manager.region.data.RegionManager
                    .getInstance(MyApplication.getContext()).getRegions()) {
                // The first region whose index equals the answer's remark wins, and that region's
                // own conversion is returned.
                if (region.index.equals(phone.getRemark())) {
                    return region.toPhoneLocalResp();
                }
            }
            // With no match, the remark serves as both names and the dial code gets a plus:
            // country number 44 gives "+44".
            return new CountryItem(phone.getRemark(), phone.getRemark(), "+" + phone.getCountryNum(), false);
        }
    }
}
