package co.lorbemex.android;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's configuration for the running app, made once by {@link #create} when the SDK is set up:
 * the support desk's endpoint and company key (the host app's manifest meta-data), the app's own
 * id, name and version, and the {@link UjetOption}s the host passed.
 */
public class AppConfig {

    /** Meta-data keys of the host app's manifest. */
    public static final String META_COMPANY_KEY = "co.lorbemex.android.companyKey";
    public static final String META_COMPANY_NAME = "co.lorbemex.android.companyName";
    public static final String META_ENDPOINT_URL = "co.lorbemex.android.endpointUrl";

    public static AppConfig INSTANCE;

    public final String endpointUrl;
    public final String companyKey;
    public final String company;
    public final String appId;
    public final String appName;
    public final String appVersion;
    public final String defaultLanguage;
    public final String defaultPhoneNumber;
    public final double defaultFallbackThreshold = 0.85;
    public final boolean disableSingleChannelCall = false;
    public final boolean hideCallActivity = false;
    public final boolean multiLine = false;
    public final int logLevel = Log.INFO;

    public AppConfig(Context context, UjetOption option) {
        String endpoint = UjetUtils.getMetaDataString(context, META_ENDPOINT_URL);
        if (endpoint == null) {
            throw new UjetException("Missing meta-data " + META_ENDPOINT_URL);
        }
        endpointUrl = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        companyKey = UjetUtils.getMetaDataString(context, META_COMPANY_KEY);
        company = UjetUtils.getMetaDataString(context, META_COMPANY_NAME);
        appId = context.getPackageName();
        appName = UjetUtils.getAppName(context);
        appVersion = UjetUtils.getAppVersion(context);
        defaultLanguage = option != null ? option.getDefaultLanguage() : null;
        defaultPhoneNumber = option != null ? option.getFallbackPhoneNumber() : null;
    }

    public static synchronized AppConfig create(Context context, UjetOption option) {
        INSTANCE = new AppConfig(context.getApplicationContext(), option);
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isCrashReportingEnabled() {
        return false;
    }

    public boolean isPhotoDisabled() {
        return false;
    }
}
