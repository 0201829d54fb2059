/*
 * Dagger module that turns the shared ApiServices holder into API interface implementations and
 * the repositories built on them. Most providers ask swaggerService or indexService to create an
 * implementation of an API interface, then wrap it with any local store or cache the repository
 * needs. CarRepo and UserRepo instead receive the whole ApiServices object. No provider here is
 * scoped, so each injection builds a fresh repository and API implementation.
 */
package app.di

import android.content.Context
import api.ApiServices
import app.cache.LabelCacheFactory
import app.database.dao.CarSyncBase
import app.database.dao.GalleRelRepository
import app.di2.SearchApi as Index
import app.repo2.ApiBokuVendorRepo
import app.repo2.BokuVendorRepo
import app.repo2.CarRepo
import app.repo2.BrideTixRepo
import app.repo2.LabelRepo
import app.repo2.PelmeTroRepo
import app.repo2.UserRepo
import app.di2.SessionManager
import app.network2.UserSession
import com.raltatia.api_getaround.api.AppResourceApi
import com.raltatia.api_getaround.api.CarsApi
import com.raltatia.api_getaround.api.PelmeTroApi
import com.raltatia.api_getaround.api.Vendors
import dagger.Module
import dagger.Provides

@Module
class ApiServiceModule
{
    // Index is SearchApi imported under another name, and it is the only API here created from
    // indexService rather than swaggerService.
    @Provides
    fun provideIndexApi(rxRetrofitProvider: ApiServices): Index
    {
        return rxRetrofitProvider.indexService.create(Index::class.java)
    }

    @Provides
    fun provideCarsRepository(rxRetrofitProvider: ApiServices, galleRelDao: GalleRelRepository): BrideTixRepo
    {
        return BrideTixRepo(
            carsApi = rxRetrofitProvider.swaggerService.create(CarsApi::class.java),
            galleRelDao = galleRelDao
        )
    }

    /** The single-car reads (with the car's local copy) that the inspection retry worker's uploader makes. */
    @Provides
    fun provideCarRepo(rxRetrofitProvider: ApiServices, carDao: CarSyncBase): CarRepo
    {
        return CarRepo(rxRetrofitProvider, carDao)
    }

    @Provides
    fun providePelmeTroRepository(rxRetrofitProvider: ApiServices): PelmeTroRepo
    {
        return PelmeTroRepo(pelmeTroApi = rxRetrofitProvider.swaggerService.create(PelmeTroApi::class.java))
    }

    @Provides
    fun provideResourcesRepository(context: Context, rxRetrofitProvider: ApiServices): LabelRepo
    {
        // The memory and disk caches are taken from a single LabelCacheFactory result for this
        // context, so both layers handed to LabelRepo come from the same factory call.
        val resourcesApi = rxRetrofitProvider.swaggerService.create(AppResourceApi::class.java)
        val labelCaches = LabelCacheFactory.of(context)
        return LabelRepo(resourcesApi, inMemoryCache = labelCaches.inMemory(), diskCache = labelCaches.disk())
    }

    @Provides
    fun provideUserRepository(getaroundConnector: SessionManager, rxRetrofitProvider: ApiServices, userProvider: UserSession): UserRepo
    {
        return UserRepo(getaroundConnector, rxRetrofitProvider, userProvider)
    }

    // Callers ask for the BokuVendorRepo type and receive the ApiBokuVendorRepo implementation, so
    // changing the implementation only touches this provider.
    @Provides
    fun provideVendorsRepository(rxRetrofitProvider: ApiServices): BokuVendorRepo
    {
        return ApiBokuVendorRepo(vendorsApi = rxRetrofitProvider.swaggerService.create(Vendors::class.java))
    }
}
