/*
 * Dagger module that binds the CustomerSupportManager interface to a single app-wide
 * UjetSupportManager. It is built from networking, the clock, the user session, contact rules and
 * the SupportPhone that UseCaseModule wraps around the feature-flag manager.
 */
package app.di

import android.app.Application
import android.content.Context
import api.ApiServices
import app.network2.UserSession
import com.raltatia.util.Clock
import contact.rules.ContactRulesProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import support.phone.SupportPhone
import support.ujet.CustomerSupportManager
import support.ujet.UjetSupportManager

/**
 * Provides the phone customer support manager.
 * */

@Module
class PhoneModule {

    @Provides
    @Singleton
    fun providePhoneVerification(context: Context, retrofitProvider: ApiServices, phoneUseCase: SupportPhone, clock: Clock, userProvider: UserSession, contactGetAroundRules: ContactRulesProvider): CustomerSupportManager
    {
        // The cast to Application throws ClassCastException unless the graph's Context binding is
        // an Application instance.
        return UjetSupportManager(
            application = context as Application,
            retrofitProvider = retrofitProvider,
            phoneUseCase = phoneUseCase,
            clock = clock,
            userProvider = userProvider,
            contactGetAroundRules = contactGetAroundRules
        )
    }
}
