/*
 * Builds the full country list once in init, recommended regions ahead of the rest, then publishes
 * a filtered copy through countryList on every search. saveCountry stores a choice and remembers
 * its index, so the picker can mark it.
 */
package com.app.ui.account.select.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sydevia.data.CountryItem;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.BaseViewModel;
import app.main.utils.CountryManager;
import lib.app.manager.region.data.RegionManager;

/**
 * The country list of the country picker: recommended ones first, filtered by the search text.
 */
public class SelectCountryViewModel extends BaseViewModel {

    public final MutableLiveData<List<CountryItem>> countryList = new MutableLiveData<>();
    /**
     * The unfiltered list that search always filters from; init clears it first, so calling init
     * again does not double it.
     */
    public final List<CountryItem> all = new ArrayList<>();
    public String currentCountryIndex;

    public void init(Context context) {
        all.clear();
        List<RegionBean> regions = RegionManager.getInstance(context).getRegions();
        for (RegionBean region : regions) {
            if (region.recommend) {
                all.add(region.toPhoneLocalResp());
            }
        }
        // A second pass keeps RegionManager's order within each group while the recommended ones
        // come first.
        for (RegionBean region : regions) {
            if (!region.recommend) {
                all.add(region.toPhoneLocalResp());
            }
        }
        CountryItem saved = CountryManager.Companion.getSavedCountry(context);
        currentCountryIndex = saved == null ? null : saved.getIndex();
        // An empty key matches every name, so the first list published is the whole list.
        search("");
    }

    public void search(String text) {
        // Null counts as empty. For example, "  Fr " becomes "fr" and matches any name containing
        // it; area codes are tested against the same key.
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<CountryItem> result = new ArrayList<>();
        for (CountryItem item : all) {
            if (item.getName().toLowerCase(Locale.ROOT).contains(key) || item.getAreaCode().contains(key)) {
                result.add(item);
            }
        }
        // LiveData.setValue must run on the main thread, so search and init must be called there.
        countryList.setValue(result);
    }

    public LiveData<List<CountryItem>> getCountryList() {
        return countryList;
    }

    public void saveCountry(CountryItem item) {
        CountryManager.Companion.saveCountry(item);
        currentCountryIndex = item.getIndex();
    }

    public String getCurrentCountryIndex() {
        return currentCountryIndex;
    }
}
