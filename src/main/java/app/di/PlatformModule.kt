/*
 * Dagger module that hands out the AddressGeocoder returned by its static getInstance for the
 * context.
 */
package app.di

import android.content.Context
import app.geocoding.AddressGeocoder
import dagger.Module
import dagger.Provides

@Module
class PlatformModule
{
    @Provides
    fun provideSettingsManager(context: Context): AddressGeocoder
    {
        return  AddressGeocoder.getInstance(context, false)
    }
}
