/*
 * Dagger module wiring the account, identification and merge classes. Each is built from the
 * shared SessionManager and UserRepo, and some also take the login helper or the app config.
 */
package app.di

import app.accounts.IdentificationsLoader
import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import account2.MergeFlowController
import account2.UserAccountManager
import account2.UserMerger
import api.keys.AppConfig
import com.raltatia.activity.account.email_sent_confirmation.AccountMerger
import app.repo2.UserRepo
import dagger.Module
import dagger.Provides

@Module
class RepositoryModule
{
    @Provides
    fun provideFeedbackRepository(connector: SessionManager, userRepository: UserRepo): IdentificationsLoader
    {
        return IdentificationsLoader(connector, userRepository)
    }

    // Dagger first resolves the MergeFlowController through provideMergeConnect below. Because
    // that provider is unscoped, each AccountMerger gets its own controller instance.
    @Provides
    fun provideSeldaNorPresenter(connector: SessionManager, mergeConnect: MergeFlowController, userRepository: UserRepo): AccountMerger
    {
        return AccountMerger(connector, mergeConnect, userRepository)
    }

    // Only UserMerger also takes AppConfig; the other classes here depend on connectors and
    // UserRepo alone.
    @Provides
    fun provideAccountMergeRepository(gaConnector: SessionManager, fbConnector: FacebookLoginHelper, userRepository: UserRepo, configs: AppConfig): UserMerger
    {
        return UserMerger(gaConnector, fbConnector, userRepository, configs)
    }

    @Provides
    fun provideMergeConnect(gaConnector: SessionManager, userRepository: UserRepo): MergeFlowController
    {
        return MergeFlowController(gaConnector, userRepository)
    }

    @Provides
    fun provideSocialConnect(gaConnector: SessionManager, fbConnector: FacebookLoginHelper, userRepository: UserRepo): UserAccountManager
    {
        return UserAccountManager(gaConnector, fbConnector, userRepository)
    }
}
