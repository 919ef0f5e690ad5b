/*
 * Callbacks of a country picker: a region chosen, the choice cleared, the popup closed.
 */
package lib.app.account.country;

import com.sydevia.data.PhoneLocalResp;

public interface CountryCallback {

    void onCountrySelected(PhoneLocalResp region);

    void onCountryCleared();

    void dismissCountryPopup();
}
