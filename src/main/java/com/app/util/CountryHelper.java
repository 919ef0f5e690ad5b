/*
 * A singleton that stores a chosen country through CountryManager, plus a static bridge that fills
 * in the manual flag.
 */
package com.app.util;

import android.content.Context;

import com.sydevia.data.CountryItem;

import app.main.utils.CountryManager;

/**
 * Switches the account's country.
 */
public final class CountryHelper {

    public static final CountryHelper INSTANCE = new CountryHelper();

    public void updateCountry(Context context, CountryItem item, boolean manual) {
        CountryManager.Companion.saveCountry(item);
    }

    /** Kotlin's default-argument bridge: mask bit 4 leaves manual at true. */
    public static void updateCountryDefault(CountryHelper helper, Context context, CountryItem item, boolean manual, int mask, Object marker) {
        // With bit 4 set the flag is true whatever was passed: mask 4 with manual false still
        // gives true, while mask 0 passes manual through.
        helper.updateCountry(context, item, (mask & 4) != 0 || manual);
    }
}
