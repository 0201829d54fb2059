/*
 * View that shows loading, a list of phone country codes, or an error.
 */
package co.lorbemex.android;

import java.util.List;

public interface CountryPickerView extends Enableable {

    void showLoading();

    void showMenuItems(List<PhoneCountryCode> countryCodes);

    void showError(String error);
}
