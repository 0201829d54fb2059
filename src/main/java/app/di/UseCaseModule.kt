/*
 * Dagger module that builds use-case objects: the photo URL uploader, the OTP use case bound
 * behind its interface, and SupportPhone over the feature-flag manager.
 */
package app.di

import api.OkHttpClientFactory
import app.featureflags.LaunchDarklyManager
import app.identity.boku.BokuOtpUseCase
import app.identity.boku.BokuOtpUseCaseImpl
import app.network2.UserSession
import app.photo.upload.PhotoUrlUploader
import app.repo2.PhotoRepo
import app.repo2.BokuVendorRepo
import app.work.PhotoUrlUploadScheduler
import core.repo.user.UserRepo
import dagger.Module
import dagger.Provides
import support.phone.SupportPhone

@Module
class UseCaseModule {

    /** One upload of a stored photo to its presigned url, which the photo upload worker runs. */
    @Provides
    fun providePhotoUrlUploader(photoRepo: PhotoRepo, scheduler: PhotoUrlUploadScheduler, okHttpFactory: OkHttpClientFactory): PhotoUrlUploader
    {
        return PhotoUrlUploader(photoRepo, scheduler, okHttpFactory)
    }

    /**
     * This UserRepo is core.repo.user.UserRepo, a different type from the app.repo2.UserRepo used
     * by the other modules. BokuVendorRepo is supplied by ApiServiceModule.
     */
    @Provides
    fun provideUserUseCase(userProvider: UserSession, userRepo: UserRepo, vendorsRepo: BokuVendorRepo): BokuOtpUseCase
    {
        return BokuOtpUseCaseImpl(userProvider, userRepo, vendorsRepo)
    }

    /**
     * LaunchDarklyManager is provided as a singleton by AnalyticsModule, so each new SupportPhone
     * built here wraps that one shared instance.
     */
    @Provides
    fun provideLaunchDarklyUseCase(launchDarklyManager: LaunchDarklyManager): SupportPhone
    {
        return SupportPhone(launchDarklyManager)
    }
}
