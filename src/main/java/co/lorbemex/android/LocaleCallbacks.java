/*
 * Picks the SDK language tag and hands it straight to a listener. The stored user-preferred
 * language is used when there is one, and otherwise the language of the Locale given at
 * construction. Of the stored fields, load reads only locale and localRepository.
 */
package co.lorbemex.android;

import java.util.Locale;

import co.lorbemex.android.data.LocalRepository;

/**
 * The SDK's language: the one the end user picked (or the app's default language), else the
 * device's.
 */
public class LocaleCallbacks {

    /** Told the language tag. */
    public interface Listener {
        void onLocaleChanged(String language);
    }

    public final Locale locale;
    public final AppConfig configuration;
    public final ListenerMarker companyRepository;
    public final ApiService endUserStore;
    public final PhoneNumberStore phoneNumberStore;
    public final LocalRepository localRepository;

    public LocaleCallbacks(Locale locale, AppConfig configuration, ListenerMarker companyRepository,
                           ApiService endUserStore, PhoneNumberStore phoneNumberStore,
                           LocalRepository localRepository) {
        this.locale = locale;
        this.configuration = configuration;
        this.companyRepository = companyRepository;
        this.endUserStore = endUserStore;
        this.phoneNumberStore = phoneNumberStore;
        this.localRepository = localRepository;
    }

    public void load(Listener listener) {
        // Null when no preference is stored; in that case the locale's language is used.
        String language = localRepository.getUserPreferredLanguage();
        // The listener is called synchronously, once per load call. For example, with no stored
        // preference and a Locale of en_US it receives "en".
        listener.onLocaleChanged(language != null ? language : locale.getLanguage());
    }
}
