/*
 * Loads one or more XML property sets from raw resources, picks one as the active environment, and
 * serves app settings from it. The constructor reads every resource id, in order, into the configs
 * array. It then chooses the active index from a saved preference name, or from the staging flag
 * when no name is saved. Every key getter goes through getCurrentConfig, so that index is the only
 * state they share. Other methods answer device questions, such as granted permissions, handler
 * apps, GPS and Play Services, through the application context kept at construction, and a few
 * return fixed values.
 */
package api.keys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;

import app.crashreport.CrashReporter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.common2.AppConstants;
import app.common2.AppFlags;

public class AppConfig {
    /**
     * Holds the application context rather than the caller's, so keeping it for this object's
     * whole life does not keep an activity alive.
     */
    private final Context context;
    /**
     * Holds one Properties set per resource id, in the order the ids were passed. It must hold at
     * least one entry, or getCurrentConfig throws on index 0.
     */
    private Properties[] configs;
    /**
     * Index into configs of the active environment. It stays 0, the first resource, when the
     * constructor finds no match.
     */
    private int selectedIndex = 0;
    /**
     * Gson target type for decoding the analytics context JSON into a String-to-Object map. The
     * anonymous TypeToken subclass keeps the generic arguments available at runtime.
     */
    private static final Type GSON_MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    /**
     * Only the names STAGING and PRODUCTION are used, and only in case-insensitive comparisons
     * during selection.
     */
    enum Environment {
        PRODUCTION,
        STAGING,
        SNORLAX,
        LOCAL
    }

    /**
     * Parses each raw resource with Properties.loadFromXML and wraps any IOException in a
     * RuntimeException, so one unreadable resource fails construction. Example: ids for configs
     * named production and staging, with no saved name and useStaging true, select index 1.
     */
    public AppConfig(Context context, int[] param, boolean useStaging) {
        this.context = context.getApplicationContext();

        try {
            this.configs = new Properties[param.length];

            for(int i = 0; i < param.length; i++) {
                Properties currentProps = new Properties();
                InputStream inputStream = context.getResources().openRawResource(param[i]);

                try {
                    currentProps.loadFromXML(inputStream);
                } finally {
                    // Closing in finally releases the stream even when parsing throws.
                    inputStream.close();
                }

                this.configs[i] = currentProps;
            }

        } catch (IOException ioE) {
            throw new RuntimeException(ioE);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Null when nothing was saved, which hands the choice to the useStaging flag.
        String enviName = prefs.getString("getaround_config", null);

        // A saved environment name wins; otherwise staging or production is chosen by the flag.
        for(int index = 0; index < this.configs.length; ++index) {
            String currentName = this.configs[index].getProperty("name");
            // A saved name must match exactly, case included. If it matches none of the configs,
            // the index stays 0, even when a staging or production config exists.
            if (enviName != null) {
                if (enviName.equals(currentName)) {
                    this.selectedIndex = index;
                    break;
                }
            } else if (useStaging) {
                if (currentName.equalsIgnoreCase(Environment.STAGING.name())) {
                    this.selectedIndex = index;
                    break;
                }
            } else if (currentName.equalsIgnoreCase(Environment.PRODUCTION.name())) {
                this.selectedIndex = index;
                break;
            }
        }

    }

    /**
     * Returns null when the active config lacks the key.
     */
    private String getPropertyValue(String key) {
        Properties prop = this.getCurrentConfig();
        return prop.getProperty(key);
    }

    /**
     * Fixed values that do not depend on the selected config.
     */
    public int getConnectTimeoutMillis() {
        return 60000;
    }

    /**
     * Turns the analytics library's context into a plain map by serializing it to JSON text and
     * decoding that with Gson. A failure in that round trip is sent to the crash reporter. A null
     * context, a null decode and a failure all end in a new empty map, so the caller never gets
     * null.
     */
    public Map<String, Object> getSegmentContext() {
        Analytics analytics = Analytics.with(this.context);
        ValueMap valueMap = analytics.getAnalyticsContext();
        if (valueMap != null) {
            try {
                String plainText = valueMap.toJsonObject().toString();
                Map<String, Object> map = (Map)AppConstants.gson.fromJson(plainText, GSON_MAP_TYPE);
                if (map != null) {
                    return map;
                }
            } catch (Exception exception) {
                CrashReporter.logMessage("Segment Context Deserialization");
                CrashReporter.logException(exception);
            }
        }

        return new HashMap();
    }

    /**
     * Each key getter reads the active config and returns null when the key is missing.
     */
    public String getSegmentWriteKey() {
        return this.getCurrentConfig().getProperty("segment_write_key");
    }

    public String getSiftAccountId() {
        return this.getCurrentConfig().getProperty("sift_sdk_account_id");
    }

    public String getSiftBeaconKey() {
        return this.getCurrentConfig().getProperty("sift_sdk_beacon_key");
    }

    public String getLinksDomain() {
        return "links.carshare.example";
    }

    public String getSingularApiKey() {
        return this.getCurrentConfig().getProperty("singular_sdk_api_key");
    }

    public String getSingularSecretKey() {
        return this.getCurrentConfig().getProperty("singular_sdk_secret_key");
    }

    public String getSingularLinkDomain() {
        return "carshare.sng.example";
    }

    public String getStripeKey() {
        // The explicit null default behaves the same as the one-argument lookup.
        return this.getCurrentConfig().getProperty("stripe_key", null);
    }

    public String getStripeApiVersion() {
        return "2023-08-08.0";
    }

    public String getHttpUserAgent() {
        // Reads the JVM system property, which is null when the runtime never set it.
        return System.getProperty("http.agent");
    }

    public String getTermsOfServiceUrl() {
        return "https://legacy.www.carshare.example/terms/terms-of-service?embed=true";
    }

    public String getZendeskAppId() {
        return this.getCurrentConfig().getProperty("zendesk_app_id");
    }

    public String getZendeskClientId() {
        return this.getCurrentConfig().getProperty("zendesk_client_id");
    }

    public String getZendeskSubdomain() {
        return this.getCurrentConfig().getProperty("zendesk_subdomain");
    }

    public boolean hasFineLocationPermission() {
        return this.isPermissionGranted(this.context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public boolean hasBluetoothPermissions() {
        // True only when both permissions are granted.
        return this.isPermissionGranted(this.context, "android.permission.BLUETOOTH_CONNECT") && this.isPermissionGranted(this.context, "android.permission.BLUETOOTH_SCAN");
    }

    public boolean hasCameraPermission() {
        return this.isPermissionGranted(this.context, "android.permission.CAMERA");
    }

    public boolean hasSmsApp() {
        // A SENDTO intent with an empty smsto: recipient matches any app that can compose a text
        // message.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:"));
        return this.canResolveIntent(intent);
    }

    public boolean hasMultitouch() {
        PackageManager pm = this.context.getPackageManager();
        return pm.hasSystemFeature("android.hardware.touchscreen.multitouch");
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as not granted. This
     * method takes its own context, while the wrappers above pass the application context.
     */
    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public boolean hasDialerApp() {
        Intent intent = new Intent("android.intent.action.DIAL");
        return this.canResolveIntent(intent);
    }

    public boolean isGpsEnabled() {
        // "location" is the location service name, and "gps" is the GPS provider name.
        LocationManager lm = (LocationManager)this.context.getSystemService("location");
        return lm.isProviderEnabled("gps");
    }

    public boolean isPlayServicesAvailable() {
        // 0 is the success status from Play Services.
        return this.getPlayServicesAvailability() == 0;
    }

    public boolean canResolveIntent(Intent intent) {
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category count.
        return this.context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
    }

    public Boolean isLoggingEnabled() {
        // True only when AppFlags.DEBUG_MODE is set and the active config is not production. The
        // result is a boxed Boolean.
        return AppFlags.DEBUG_MODE && !this.isProduction();
    }

    public boolean isProduction() {
        // An exact, case-sensitive match on the config name. Selection matches case-insensitively,
        // so a config named Production is selected for production but does not count here.
        return "production".equals(this.getEnvironmentName());
    }

    /**
     * Performs the same check as hasCameraPermission.
     */
    public boolean isCameraGranted() {
        return this.isPermissionGranted(this.context, "android.permission.CAMERA");
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a package: URI from the passed context's package name and starts the settings
        // screen from that same context.
        Uri uri = Uri.fromParts("package", context.getPackageName(), (String)null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public boolean shouldShowLocationRationale(Fragment fragment) {
        return fragment.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
    }

    public void openLocationSettings(Fragment fragment) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // 1005 is the request code the fragment receives in onActivityResult.
        fragment.startActivityForResult(intent, 1005);
    }

    public boolean hasCameraApp() {
        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
        // Uses resolveActivity instead of canResolveIntent, so a null result means no app handles
        // photo capture.
        return it.resolveActivity(this.context.getPackageManager()) != null;
    }

    public void requestCameraPermission(Activity activity) {
        // 101 is the request code delivered to the permission result callback. The fragment
        // overload uses the same code.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 101);
    }

    public String getAirshipAppKey() {
        return this.getCurrentConfig().getProperty("airship_app_key");
    }

    public void requestCameraPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 101);
    }

    public String getAirshipAppSecret() {
        return this.getCurrentConfig().getProperty("airship_app_secret");
    }

    /** Whether car commands report success without the car key (a configuration for tries). */
    public boolean bypassCarKey() {
        // parseBoolean is true only for "true" in any case, so a missing key gives false.
        return Boolean.parseBoolean(this.getCurrentConfig().getProperty("bypass_car_key"));
    }

    /** Whether listing a car opens the native flow rather than the legacy web form. */
    public boolean isNativeCarLeadEnabled() {
        return Boolean.parseBoolean(this.getCurrentConfig().getProperty("native_car_lead"));
    }

    public String getBaseUrl() {
        return this.getCurrentConfig().getProperty("base_url", null);
    }

    public String getBitlyAppId() {
        return this.getCurrentConfig().getProperty("bitly_app_id");
    }

    public int getReadTimeoutMillis() {
        return 30000;
    }

    public int getWriteTimeoutMillis() {
        return 60000;
    }

    /**
     * Returns the live Properties object, so changes made through it affect every getter.
     */
    public Properties getCurrentConfig() {
        return this.configs[this.selectedIndex];
    }

    public String getEnvironmentName() {
        return this.getCurrentConfig().getProperty("name");
    }

    public String getFacebookAppId() {
        return this.getCurrentConfig().getProperty("fb_app_id");
    }

    public String getFacebookClientToken() {
        return this.getCurrentConfig().getProperty("facebook_client_token");
    }

    public String getGoogleAnalyticsId() {
        return this.getCurrentConfig().getProperty("google_analytics_id");
    }

    public String getGoogleClientId() {
        return this.getPropertyValue("google_client_id");
    }

    public int getPlayServicesAvailability() {
        // Returns the raw status code that isPlayServicesAvailable compares with success.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context);
    }

    public String getIterableApiKey() {
        return this.getCurrentConfig().getProperty("iterable_api_key");
    }

    public String getIterablePushIntegrationName() {
        return this.getCurrentConfig().getProperty("iterable_push_integration_name");
    }

    public String getLaunchDarklyMobileKey() {
        return this.getCurrentConfig().getProperty("launchdarkly_mobile_key");
    }

    public long getPollIntervalMillis() {
        return 5000L;
    }

    public String getGoogleMapsBaseUrl() {
        return "https://maps.googleapis.com/maps/api/";
    }

    public String getEnvironmentLabel() {
        // Reads the same key as getEnvironmentName and returns the same value.
        return this.getCurrentConfig().getProperty("name");
    }

    public String getJalratorApiSecret() {
        return this.getCurrentConfig().getProperty("jalrator_api_secret");
    }

    public String getJalratorApiToken() {
        return this.getCurrentConfig().getProperty("jalrator_api_token");
    }
}
