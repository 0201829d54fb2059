/*
 * The entry screen's callbacks check isEnabled before each call on this view.
 */
package co.lorbemex.android;

/**
 * The entry screen (EntryFragment) as CompanyController drives it.
 */
public interface EntryView extends Enableable {
    /**
     * Enabled exactly while the fragment is added, so view calls are skipped once it is detached.
     */
    @Override
    default boolean isEnabled() {
        return isFragmentAdded();
    }

    void setCompanyName(String name);

    void showServerError();

    boolean isFragmentAdded();

    void finish();

    void setLanguage(String code);

    void resetNextButton();

    void openMenuPage();

    void openLanguagePage();

    void openWebPage();

    void setMenuItemEnabled(boolean enabled);

    void showNextLoading();
}
