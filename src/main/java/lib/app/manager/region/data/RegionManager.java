/*
 * Reads the region list from the app's assets once with Gson and keeps it in one process-wide
 * instance. It then pairs each region with its phone rule and picks the current region. getRegions
 * loads lazily. loadRegions builds both lists and hands them to the listener synchronously, on the
 * calling thread. The current region is the one whose index equals the saved country's index, or
 * the default locale's country code when nothing is saved.
 */
package lib.app.manager.region.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.main.utils.CountryManager;

/**
 * The region list shipped in assets/regions.json, with the user's current region: the saved
 * country, or else the phone's locale.
 */
public class RegionManager {

    public interface Listener {
        void onLoaded(List<PhoneLocalResp> phones, PhoneLocalResp currentPhone, List<RegionBean> regions, RegionBean currentRegion);
    }

    public static RegionManager instance;

    public Context context;
    public List<RegionBean> regions;

    public RegionManager(Context context) {
        // Keeps the application context, so the shared instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized RegionManager getInstance(Context context) {
        if (instance == null) {
            instance = new RegionManager(context);
        }
        // Every call replaces the stored context, though it is always an application context.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isReady() {
        return regions != null;
    }

    public List<RegionBean> getRegions() {
        // A failed read returns a fresh empty list without storing it. regions then stays null,
        // isReady stays false, and the next call reads the file again.
        if (regions == null) {
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("regions.json"), StandardCharsets.UTF_8)) {
                regions = new Gson().fromJson(reader, new TypeToken<List<RegionBean>>() { }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return regions;
    }

    public void loadRegions(Listener listener) {
        List<RegionBean> list = getRegions();
        CountryItem saved = CountryManager.Companion.getSavedCountry(context);
        String current = saved != null ? saved.getIndex() : Locale.getDefault().getCountry();
        List<PhoneLocalResp> phones = new ArrayList<>();
        RegionBean currentRegion = null;
        PhoneLocalResp currentPhone = null;
        for (RegionBean region : list) {
            PhoneLocalResp phone = region.toPhoneRule();
            phones.add(phone);
            // With no match, currentRegion and currentPhone reach the listener as null. With
            // several matches, the last one wins.
            if (region.index.equals(current)) {
                currentRegion = region;
                currentPhone = phone;
            }
        }
        listener.onLoaded(phones, currentPhone, list, currentRegion);
    }
}
