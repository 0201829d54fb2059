package app.di3;

import com.raltatia.GetaroundApplication;

/**
 * Implemented by the application component to inject {@link com.raltatia.GetaroundApplication};
 * used by {@link BaseHiltApplication#injectIfNecessary()}.
 */
public interface ApplicationInjector {
    /**
     * Called only from injectIfNecessary, at most once per application instance.
     */
    void injectApplication(GetaroundApplication application);
}
