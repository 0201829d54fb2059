package app.di3;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_RetainedActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application's Dagger component, which BaseHiltApplication builds as
 * DaggerReleaseApplicationComponent, and the Android components under it, in the shapes that
 * hilt-android's component managers ask for. Each component implements the injector interfaces
 * that the app's Hilt bases cast it to (app/di3's ActivityInjectors, FragmentInjectors,
 * ServiceInjectors, ViewInjectors and ContentProviderInjectors list them).
 */
@Singleton
@dagger.Component(modules = {
        ApplicationContextModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        ReleaseApplicationComponent.SingletonBindings.class, app.di.ClockModule.class,
        ReleaseApplicationComponent.ViewModels.class,
        androidx.hilt.work.HiltWrapper_WorkerFactoryModule.class,
        // singleton modules
        app.di.AnalyticsModule.class,
        app.di2.FirebaseAppModule.class,
        app.di2.RemoteConfigModule.class,
        app.di3.ApplicationModule.class,
        app.di3.PreferenceSources.class,
        app.di2.FirebaseAuthModule.class,
        app.di2.ApiClientFactory.class,
        app.di.PlatformModule.class,
        app.di.UseCaseModule.class,
        app.di.providers.CarLockModule.class,
        app.di4.DatabaseModule.class,
        app.di2.AppModule.class,
        app.di.ApiServiceModule.class,
        app.di.PhoneModule.class,
        app.di.RepositoryModule.class,
        com.raltatia.messaging.MessagingModuleManagerModule.class,
        // end
        ReleaseApplicationComponent.ActivityRetainedCBuilderModule.class,
        ReleaseApplicationComponent.ServiceCBuilderModule.class,
})
public interface ReleaseApplicationComponent extends
        SingletonComponent,

        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        // singleton injectors
        // end
        GeneratedComponent {

    /** The app's modules take the application context unqualified. */
    @Module
    interface SingletonBindings {
        @Binds
        Context bindContext(Application application);

        /** WorkManager builds the app's workers through Hilt's factory (GetaroundApplication). */
        @Binds
        androidx.work.WorkerFactory bindWorkerFactory(androidx.hilt.work.HiltWorkerFactory factory);

        @Binds
        strings.sync.StringResources bindStringResources(strings.sync.RemoteStringResources resources);

        @Binds
        com.raltatia.feature.rebooking.RebookingRepository bindRebookingRepository(com.raltatia.feature.rebooking.RebookingRepositoryImpl repository);

        /** Screens that inject a plain view-model factory get the app's. */
        @Binds
        androidx.lifecycle.ViewModelProvider.Factory bindViewModelFactory(app.di.GAViewModelFactory factory);

        @Binds
        app.markets.MarketsRepository bindMarketsRepository(app.markets.MarketsRepo repository);

        @Binds
        app.repo.LandingUseCaseRepo bindLandingUseCaseRepo(app.repo.LandingUseCaseFallbackRepo repository);

        @Binds
        app.network.LogoutProvider bindLogoutProvider(app.di2.SessionManager sessionManager);

        @Binds
        com.raltatia.core.analytics.RentalAnalyticsTracker bindRentalAnalyticsTracker(app.analytics2.CheckoutAnalyticsTracker tracker);

        @Binds
        app.network.AuthTokenProvider bindAuthTokenProvider(app.auth.social.SocialAuthRepository repository);

        /** The app's version name (the account screen shows it). */
        @Provides
        static String versionName(Context context) {
            return new app.version.VersionInfo().getVersionName(context);
        }

        /** The view models that app.di.GAViewModelFactory builds, keyed by their class. */
        @dagger.multibindings.Multibinds
        java.util.Map<Class<?>, androidx.lifecycle.ViewModel> viewModels();

        @Provides
        static java.util.Map<Class<? extends androidx.lifecycle.ViewModel>, javax.inject.Provider<androidx.lifecycle.ViewModel>> viewModelProviders(
                java.util.Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> byClass) {
            java.util.Map<Class<? extends androidx.lifecycle.ViewModel>, javax.inject.Provider<androidx.lifecycle.ViewModel>> map = new java.util.LinkedHashMap<>();
            for (java.util.Map.Entry<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> e : byClass.entrySet()) {
                map.put(e.getKey().asSubclass(androidx.lifecycle.ViewModel.class), e.getValue());
            }
            return map;
        }
    }

    @ActivityRetainedScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_ActivitySavedStateHandleModule.class,
            HiltWrapper_DefaultViewModelFactories_RetainedActivityModule.class,
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
            HiltViewModelKeys.class,
    })
    abstract class ActivityRetainedC extends ActivityInjectorBase {
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    @ActivityScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityModule.class,
            FragmentCBuilderModule.class,
            ViewCBuilderModule.class,
    })
    abstract class ActivityC implements
            ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            // activity injectors
            // end
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @FragmentScoped
    @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
    abstract class FragmentC implements
            FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            // fragment injectors
            // end
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    @ViewScoped
    @Subcomponent
    abstract class ViewC implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    @ViewScoped
    @Subcomponent
    abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @ServiceScoped
    @Subcomponent
    abstract class ServiceC implements ServiceComponent,
            // service injectors
            // end
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @ViewModelScoped
    @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, HiltViewModels.class})
    abstract class ViewModelC extends ViewInjectors {
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /** The view models that Hilt's view-model factory builds (the tree's *_HiltModules and view-model keys name them). */
    @Module
    abstract static class HiltViewModels {
        // hilt view models
        // end
    }

    /** Which view-model classes Hilt's factory builds itself. */
    @Module
    abstract static class HiltViewModelKeys {
        // hilt view model keys
        // end
    }

    /** The view models that app.di.GAViewModelFactory builds. */
    @Module
    abstract static class ViewModels {
        // view models
        // end
    }

    @Module(subcomponents = ActivityRetainedC.class)
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    @Module(subcomponents = ActivityC.class)
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    @Module(subcomponents = FragmentC.class)
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    @Module(subcomponents = ViewC.class)
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    @Module(subcomponents = ViewWithFragmentC.class)
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    @Module(subcomponents = ServiceC.class)
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    @Module(subcomponents = ViewModelC.class)
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }
}
