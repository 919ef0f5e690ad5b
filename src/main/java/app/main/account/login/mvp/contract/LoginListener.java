/*
 * Default methods let an implementer handle only the country results. Picking a country in a list
 * is routed into onPhoneLocalResult, while clearing and dismissing do nothing unless they are
 * overridden.
 */
package app.main.account.login.mvp.contract;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

import lib.app.account.country.CountryCallback;

/**
 * Hears the login model's country results; as a country list's callback it leaves a pick to the
 * country screen.
 */
public interface LoginListener extends CountryCallback {

    void onCountryListResult(List<PhoneLocalResp> nationList, PhoneLocalResp locationInfo);

    void onPhoneLocalResult(PhoneLocalResp result);

    void onCountryItemChanged(CountryItem countryItem);

    @Override
    default void onCountrySelected(PhoneLocalResp region) {
        // A pick is handled exactly like a located phone region, so one handler serves both.
        onPhoneLocalResult(region);
    }

    @Override
    default void onCountryCleared() {
    }

    @Override
    default void dismissCountryPopup() {
    }
}
