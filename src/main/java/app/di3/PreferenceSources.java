package app.di3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

/**
 * Provide Android package shared preferences sources.<br /><br />
 * The app injects SharedPreferences unqualified: that is the default file.
 */
@Module
public class PreferenceSources {

    /**
     * Provide inspection shared preferences.<br /><br/>
     *
     * @param context Android context.
     */
    SharedPreferences getInspectionPreferences(final Context context) {
        // MODE_PRIVATE keeps this file to the app. Renaming it starts from an empty file.
        return context.getSharedPreferences("inspection", Context.MODE_PRIVATE);
    }

    /**
     * Provide owner cars widget shared preferences.<br /><br/>
     *
     * @param context Android context.
     */
    SharedPreferences getBrideTixPreferences(final Context context) {
        // Android adds ".xml" to the name itself, so this file is stored as
        // brideTix4widget.xml.xml. Keep the name exactly, or saved values are no longer found.
        return context
                .getSharedPreferences("brideTix4widget.xml", Context.MODE_PRIVATE);
    }

    /**
     * Provide Android default shared preferences.<br /><br/>
     *
     * @param context Android context.
     */
    @Provides
    SharedPreferences getDefaultPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Provide trip analytics shared preferences.<br /><br/>
     *
     * @param context Android context.
     */
    SharedPreferences getTripAnalyticsPreferences(final Context context) {
        return context.getSharedPreferences("trip_analytics", Context.MODE_PRIVATE);
    }
}
