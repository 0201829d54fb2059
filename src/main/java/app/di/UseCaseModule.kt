package app.di

import app.featureflags.LaunchDarklyManager
import app.identity.boku.BokuOtpUseCase
import app.identity.boku.BokuOtpUseCaseImpl
import app.network2.UserSession
import app.repo2.BokuVendorRepo
import core.repo.user.UserRepo
import dagger.Module
import dagger.Provides
import support.phone.SupportPhone

@Module
class UseCaseModule {

    @Provides
    fun provideUserUseCase(userProvider: UserSession, userRepo: UserRepo, vendorsRepo: BokuVendorRepo): BokuOtpUseCase
    {
        return BokuOtpUseCaseImpl(userProvider, userRepo, vendorsRepo)
    }

    @Provides
    fun provideLaunchDarklyUseCase(launchDarklyManager: LaunchDarklyManager): SupportPhone
    {
        return SupportPhone(launchDarklyManager)
    }
}
