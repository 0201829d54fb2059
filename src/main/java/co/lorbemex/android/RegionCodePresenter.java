package co.lorbemex.android;

/**
 * The country-code picker's presenter, as its screens drive it.
 */
public interface RegionCodePresenter extends Startable {
    void onCountrySelected(PhoneCountryCode countryCode);

    void onQueryChanged(String query);
}
