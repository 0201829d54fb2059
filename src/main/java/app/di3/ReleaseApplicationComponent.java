/*
 * Assembles the application's Dagger graph for Hilt: a singleton root component that installs the
 * app's modules, and a tree of scoped subcomponents that Hilt's component managers create through
 * builder bindings. The root installs the builder modules for ActivityRetainedC and ServiceC.
 * ActivityRetainedC installs those for ActivityC and ViewModelC, ActivityC those for FragmentC and
 * ViewC, and FragmentC the one for ViewWithFragmentC, which gives Hilt's standard hierarchy. View
 * models reach screens two ways: HiltViewModels and HiltViewModelKeys feed Hilt's factory through
 * ViewModelC and ActivityRetainedC, while ViewModels feeds an unqualified class-keyed map in the
 * root that viewModelProviders re-types for the app's own factory. Dagger resolves all of this
 * when it processes the graph, so a missing, duplicate or wrongly scoped binding is rejected there
 * rather than at run time.
 */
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
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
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
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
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
 * ServiceInjectors, ViewModelInjectors and ContentProviderInjectors list them).
 */
@Singleton
@dagger.Component(modules = {
        ApplicationContextModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        ReleaseApplicationComponent.SingletonBindings.class, app.di.ClockModule.class,
        ReleaseApplicationComponent.ViewModels.class,
        androidx.hilt.work.HiltWrapper_WorkerFactoryModule.class,
        // the workers' modules, which hilt-compiler generates from @HiltWorker
        com.raltatia.service.worker.PendingInspectionWorker_HiltModule.class,
        com.raltatia.service.worker.AppendInspectionPhotosAndCommentsWorker_HiltModule.class,
        com.raltatia.service.worker.PhotoUrlUploadWorker_HiltModule.class,
        com.raltatia.core.resource.strings.StringsResourceSyncWorker_HiltModule.class,
        // singleton modules
        app.tracking.AnalyticsModule.class,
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
public abstract class ReleaseApplicationComponent extends ContentProviderInjectors implements SingletonComponent {

    /** The app's modules take the application context unqualified. */
    @Module
    interface SingletonBindings {
        /**
         * Hilt's ApplicationContextModule supplies the Application, so this alias makes an
         * unqualified Context resolve to the Application object itself. ApplicationModule's two
         * providers take Context this way, so the system services they look up come from the
         * application context. Without this alias, every unqualified Context request is left
         * unresolved, and Dagger reports a missing binding.
         */
        @Binds
        Context bindContext(Application application);

        /** WorkManager builds the app's workers through Hilt's factory (GetaroundApplication). */
        @Binds
        androidx.work.WorkerFactory bindWorkerFactory(androidx.hilt.work.HiltWorkerFactory factory);

        @Binds
        strings.sync.StringResources bindStringResources(strings.sync.RemoteStringResources resources);

        /**
         * Rebooking code depends on the interface. Swapping the implementation means changing only
         * this parameter type, provided the new class can be built from bindings visible in the
         * root component.
         */
        @Binds
        com.raltatia.feature.rebooking.RebookingRepository bindRebookingRepository(com.raltatia.feature.rebooking.RebookingRepositoryImpl repository);

        /** Screens that inject a plain view-model factory get the app's. */
        @Binds
        androidx.lifecycle.ViewModelProvider.Factory bindViewModelFactory(app.di.GAViewModelFactory factory);

        /**
         * Because the alias is installed in the root and not in a subcomponent, MarketsRepo must
         * be constructible from root bindings alone. It cannot depend on anything bound only in an
         * activity, fragment, service or view-model scope.
         */
        @Binds
        app.markets.MarketsRepository bindMarketsRepository(app.markets.MarketsRepo repository);

        /**
         * Requests for LandingUseCaseRepo receive the fallback implementation. A second binding
         * for the same interface anywhere in this component tree would make Dagger reject the
         * graph as a duplicate binding.
         */
        @Binds
        app.repo.LandingUseCaseRepo bindLandingUseCaseRepo(app.repo.LandingUseCaseFallbackRepo repository);

        /** A 401 is posted on the event bus, where the session manager logs the user out. */
        @Provides
        static app.network.LogoutProvider logoutProvider() {
            // This is an unscoped @Provides, so each injection of LogoutProvider constructs a
            // separate NetworkRequestTracker. Any state the tracker holds belongs to one injection
            // site and is not shared across the app.
            return new app.network.NetworkRequestTracker();
        }

        /**
         * The network layer's SignInLauncher and signin2's SignInLauncher are distinct types that
         * share a simple name. The fully qualified names keep the alias pointing from the network
         * interface to the sign-in implementation.
         */
        @Binds
        app.network.SignInLauncher bindSignInLauncher(signin2.SignInLauncher launcher);

        /** After checkout the trips screen opens; the car's photo viewer opens from checkout. */
        @Provides
        static checkout.ContextAware checkoutCompleteLauncher() {
            // The checkout package's ContextAware dependency is met by a TripsNavigator built with
            // its no-argument constructor. Because the method is unscoped, every injection gets a
            // fresh navigator.
            return new trips2.TripsNavigator();
        }

        @Provides
        static app.permissions.PermissionLauncher photoGalleryLauncher() {
            // Each request for PermissionLauncher receives a new PhotoViewerNavigator made with
            // new. Dagger does not construct it, so no members injection is performed on it.
            return new app.photos.PhotoViewerNavigator();
        }

        /** The Places SDK's key is the configuration's (res/raw), like the other outside services' keys. */
        @Provides
        static app.places.PlacesAutocomplete placesAutocomplete(Context context, api.keys.AppConfig configs,
                app.featureflags.LaunchDarklyManager launchDarklyManager) {
            // Each injection reads the key from the current configuration under the property name
            // shown, then passes it with the application context and the feature-flag manager to
            // the companion's getOrCreate. The method is unscoped, so whether instances are reused
            // depends on getOrCreate, not on Dagger.
            return app.places.PlacesAutocomplete.Companion.getOrCreate(
                    configs.getCurrentConfig().getProperty("google_places_api_key"), context, launchDarklyManager, false);
        }

        /**
         * Auth tokens for the network layer come from the social-auth repository. Code that
         * injects AuthTokenProvider and code that injects SocialAuthRepository share one object
         * only if SocialAuthRepository is scoped.
         */
        @Binds
        app.network.AuthTokenProvider bindAuthTokenProvider(app.auth.social.SocialAuthRepository repository);

        /**
         * checkout.PlanProvider is served by DefaultPlanProvider. The parameter is named store,
         * but it is bound like any other implementation, with no scope added.
         */
        @Binds
        checkout.PlanProvider bindPlanProvider(checkout.DefaultPlanProvider store);

        /** The app's version name (the account screen shows it). */
        @Provides
        static String versionName(Context context) {
            // This binds a bare String, so it is the only unqualified String the graph can hold. A
            // second unqualified String binding in the root or in any subcomponent would clash
            // with it. A new VersionInfo is created and queried on every injection.
            return new app.version.VersionInfo().getVersionName(context);
        }

        /** The view models that app.di.GAViewModelFactory builds, keyed by their class. */
        @dagger.multibindings.Multibinds
        java.util.Map<Class<?>, androidx.lifecycle.ViewModel> viewModels();

        /**
         * Dagger derives a Map<Class<?>, Provider<ViewModel>> from the class-keyed map declared
         * above. This method re-types it for code that asks for Map<Class<? extends ViewModel>,
         * Provider<ViewModel>>, a key type that ClassKey alone does not produce. The method is
         * unscoped, so each injection builds a new map around the same providers.
         */
        @Provides
        static java.util.Map<Class<? extends androidx.lifecycle.ViewModel>, javax.inject.Provider<androidx.lifecycle.ViewModel>> viewModelProviders(
                java.util.Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> byClass) {
            // LinkedHashMap keeps the source map's iteration order. An empty input, which the
            // @Multibinds declaration allows, yields an empty map instead of a missing-binding
            // error.
            java.util.Map<Class<? extends androidx.lifecycle.ViewModel>, javax.inject.Provider<androidx.lifecycle.ViewModel>> map = new java.util.LinkedHashMap<>();
            // The loop only copies provider references and never calls get(), so no view model is
            // built here. Construction is deferred until the factory asks a provider for an
            // instance.
            for (java.util.Map.Entry<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> e : byClass.entrySet()) {
                // asSubclass checks each key at run time. A key that is not a ViewModel subclass
                // throws ClassCastException, which fails this provider and the injection that
                // asked for the map. Keys in the source map are unique, so put never overwrites an
                // earlier entry.
                map.put(e.getKey().asSubclass(androidx.lifecycle.ViewModel.class), e.getValue());
            }
            // Each injection receives its own mutable map, so a caller that changes the map
            // affects only its own copy.
            return map;
        }
    }

    // One instance lives for an activity across configuration changes. It holds the
    // HiltViewModelKeys set, which ActivityC, as its child, exposes to Hilt's factory. It is also
    // the parent of ViewModelC, so view models can use retained-activity bindings but not
    // activity-scoped ones.
    @ActivityRetainedScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_ActivitySavedStateHandleModule.class,
            HiltWrapper_DefaultViewModelFactories_RetainedActivityModule.class,
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
            HiltViewModelKeys.class,
    })
    abstract static class ActivityRetainedC extends ActivityInjectorBase {
        // The ActivityRetainedCBuilderModule in the root binds this builder under Hilt's
        // ActivityRetainedComponentBuilder type. Dagger implements the builder, so no body is
        // written here.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    // One instance exists per activity, created through the builder that ActivityCBuilderModule
    // binds in ActivityRetainedC. Its bindings can use retained-activity and root bindings but not
    // fragment- or view-scoped ones. An activity whose injector interface is missing from the list
    // below fails when its Hilt base casts this component to that interface.
    @ActivityScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityModule.class,
            FragmentCBuilderModule.class,
            ViewCBuilderModule.class,
    })
    abstract static class ActivityC implements
            ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            // activity injectors
            com.raltatia.activity.MainActivityComponent,
            com.raltatia.activity.SignInActivityInjector,
            com.raltatia.activity.account.AccountActivityComponent,
            com.raltatia.activity.account.AddPaymentActivityComponent,
            com.raltatia.activity.account.PaymentsActivityInjector,
            com.raltatia.activity.account.UberActivityComponent,
            com.raltatia.activity.account.email_sent_confirmation.SeldaNorActivityInjector,
            com.raltatia.activity.help.OpenSourceLicensesActivityInjector,
            com.raltatia.activity.owner.CarLeadCarActivityComponent,
            com.raltatia.activity.owner.SolnoRixActivityComponent,
            com.raltatia.activity.owner.OwnerTripActivityComponent,
            com.raltatia.activity.rating.breakdown.CarRatingsBreakdownActivityGeneratedInjector,
            com.raltatia.activity.referral.ReferralActivityGeneratedInjector,
            com.raltatia.activity.search.CarMapActivity_GeneratedInjector,
            com.raltatia.activity.search.CarProfileActivity_GeneratedInjector,
            com.raltatia.activity.search.CheckoutActivity_GeneratedInjector,
            com.raltatia.activity.search.UberOauthActivity_GeneratedInjector,
            com.raltatia.activity.search.availability.CarAvailabilityActivity_GeneratedInjector,
            com.raltatia.activity.trips.TripsActivityInjector,
            com.raltatia.activity.webview.FormWebViewActivityInjector,
            com.raltatia.appwidget.GalleRelWidgetConfigurationActivityComponent,
            com.raltatia.feature.applinks.AppLinksComponent,
            com.raltatia.feature.checkout.ui.CheckoutComponent,
            com.raltatia.feature.checkout.ui.current.HomeAddressComponent,
            com.raltatia.feature.identity.boku.otp.BokuOtpComponent,
            com.raltatia.feature.inspection.camera.ui.activity.CameraCaptureTestActivityComponent,
            com.raltatia.feature.inspection.checklist.ChecklistActivityComponent,
            inspection.damage.DamageActivityInjector,
            com.raltatia.feature.inspection.fuel.ZenbeBexActivityComponent,
            com.raltatia.feature.inspection.interior.InteriorPhotoInspectionComponent,
            com.raltatia.feature.inspection.key_return.KeyReturnInspectionComponent,
            com.raltatia.feature.inspection.list.InspectionListActivityComponent,
            inspection.preview.InspectionViewActivityComponent,
            com.raltatia.feature.inspection.starttrip.reminder.ui.activity.EvneVoReminderActivityComponent,
            com.raltatia.feature.inspection.ui.ViewInspectionActivityComponent,
            com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivityComponent,
            com.raltatia.feature.insurance.AxleWebViewActivityComponent,
            com.raltatia.feature.invoices.InvoicesActivityComponent,
            com.raltatia.feature.owner.car.create.CreateCarActivityComponent,
            com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthActivityComponent,
            com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthActivityComponent,
            com.raltatia.feature.owner.car.filter.ui.BrideTixFilterActivityComponent,
            com.raltatia.feature.owner.car.list.ui.activity.BrideTixActivityComponent,
            com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivityComponent,
            com.raltatia.feature.rating.renter.ui.activity.RenterFeedbackActivityInjector,
            com.raltatia.feature.rebooking.ui.RebookingTopLevelActivityInjector,
            com.raltatia.feature.receipt.detail.TripStatementActivityInjector,
            com.raltatia.feature.reviews.TripReviewsActivityInjector,
            com.raltatia.feature.search.PickupLocationSearchActivityInjector,
            com.raltatia.feature.signup.SignUpActivityInjector,
            com.raltatia.feature.signup.host.HostPostSignUpActivityInjector,
            com.raltatia.feature.trip.list.ui.activity.TripsListActivityInjector,
            com.raltatia.guide.InformationGuideActivityInjector,
            com.raltatia.help.HelpActivityComponent,
            com.raltatia.permission.NotificationPermissionActivityComponent,
            com.raltatia.trip.receipt.authletter.AuthLetterActivityComponent,
            com.raltatia.ui.account.license.country.LicenseCountryActivityComponent,
            com.raltatia.ui.account.license.display.LicenseDisplayActivityComponent,
            com.raltatia.ui.account.license.entry.LicenseEntryActivityComponent,
            com.raltatia.ui.account.license.scan.LicenseScanActivityComponent,
            com.raltatia.ui.earnings.details.view.PelmeTroDetailActivityComponent,
            com.raltatia.ui.earnings.view.PelmeTroActivityComponent,
            com.raltatia.ui.filters.SelectFiltersActivityComponent,
            com.raltatia.ui.filters.single.view.SingleSelectFilterActivityComponent,
            com.raltatia.ui.trip.cancel.info.CancelTripInfoActivityComponent,
            com.raltatia.ui.trip.cancel.reason.CancelTripReasonComponent,
            com.raltatia.ui.trip.end.view.EndTripActivityComponent,
            com.raltatia.ui.uber.rider.UberRiderActivityComponent,
            com.raltatia.webview.AuthorizedWebViewActivityInjector,
            com.raltatia.activity.owner.CarLeadDoneActivityInjector,
            com.raltatia.activity.owner.GalleRelAccessActivityInjector,
            com.raltatia.activity.owner.GalleRelCalendarActivityInjector,
            com.raltatia.activity.owner.GalleRelCalendarAddBlockActivityInjector,
            com.raltatia.activity.owner.GalleRelCalendarBlocksActivityInjector,
            com.raltatia.activity.trips.CarAccessActivityInjector,
            com.raltatia.activity.trips.ExtendRentalActivityInjector,
            com.raltatia.activity.trips.TripActivityInjector,
            com.raltatia.activity.trips.PhotoViewerActivityInjector,
            com.raltatia.activity.trips.SuggestEndTripActivityInjector,
            com.raltatia.feature.checkout.ui.activity.ProtectionOptionsComponent,
            com.raltatia.feature.rating.owner.ui.activity.DaldaLinActivityInjector,
            // end
            GeneratedComponent {
        // Hilt's activity component manager reaches this builder through ActivityComponentBuilder,
        // gives it the activity as a bound instance, and builds one ActivityC for that activity.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    // FragmentCBuilderModule makes this a child of ActivityC, so fragment bindings can use
    // activity, retained-activity and root bindings. Its only module builds the view-with-fragment
    // child. As with activities, a fragment whose injector interface is left off this list fails
    // its Hilt base's cast.
    @FragmentScoped
    @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
    abstract static class FragmentC implements
            FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            // fragment injectors
            com.raltatia.activity.BottomSheetInjector,
            com.raltatia.activity.ActivityInjector,
            com.raltatia.activity.FragmentInjector,
            com.raltatia.activity.FragmentComponent,
            com.raltatia.activity.SignInFragmentComponent,
            com.raltatia.activity.account.AccountFragmentComponent,
            com.raltatia.activity.account.AddPaymentFragmentComponent,
            com.raltatia.activity.account.PhotoPickerDialogComponent,
            com.raltatia.activity.account.PaymentsFragmentInjector,
            com.raltatia.activity.account.UberFragmentComponent,
            com.raltatia.activity.account.email_sent_confirmation.EmailSentFragmentInjector,
            com.raltatia.activity.help.HelpFragmentInjector,
            com.raltatia.activity.help.OpenSourceLicensesFragmentInjector,
            com.raltatia.activity.referral.ReferralFragmentGeneratedInjector,
            com.raltatia.activity.search.CarDetailFragment_GeneratedInjector,
            com.raltatia.activity.search.CarMapFragment_GeneratedInjector,
            com.raltatia.activity.search.CheckoutFragment_GeneratedInjector,
            com.raltatia.activity.search.LocationDialogFragment_GeneratedInjector,
            com.raltatia.activity.search.SearchComposableFragment_GeneratedInjector,
            com.raltatia.activity.search.SearchFragment_GeneratedInjector,
            com.raltatia.activity.search.TermsOfServiceDialogFragment_GeneratedInjector,
            com.raltatia.activity.search.UberOauthFragment_GeneratedInjector,
            com.raltatia.activity.webview.FormWebViewFragmentInjector,
            com.raltatia.appwidget.GalleRelWidgetConfigurationFragmentComponent,
            app.carkey2.GalleRelKeyFragmentInjector,
            app.identity.FragmentComponent,
            com.raltatia.feature.identity.boku.otp.OtpFragmentComponent,
            com.raltatia.feature.identity.boku.otp.OtpScreenComponent,
            com.raltatia.feature.inspection.checklist.ChecklistFragmentComponent,
            inspection.damage.question.DamageQuestionFragmentInjector,
            inspection.damage.question.TripInspectionDamageFragmentInjector,
            fragment.ComponentInjector,
            com.raltatia.feature.inspection.key_return.KeyReturnFragmentComponent,
            com.raltatia.feature.inspection.key_return.KeyReturnSecondFragmentComponent,
            com.raltatia.feature.inspection.key_return.KeyReturnThirdFragmentComponent,
            com.raltatia.feature.inspection.list.InspectionListFragmentComponent,
            com.raltatia.feature.inspection.list.InspectionListSubFragmentComponent,
            inspection.review.InspectionReviewFragmentInjector,
            injection.FragmentInjector,
            injection.FragmentInjectorAlt,
            com.raltatia.feature.owner.cardetail.ui.GalleRelDetailFragmentComponent,
            com.raltatia.feature.rating.breakdown.bystar.CarRatingsBreakdownByStarInjector,
            com.raltatia.feature.rating.breakdown.header.CarRatingsBreakdownHeaderInjector,
            com.raltatia.feature.rating.breakdown.positive.CarReviewsBreakdownPositiveInjector,
            com.raltatia.feature.rating.breakdown.summary.CarRatingsBreakdownSummaryInjector,
            app.feedback2.TripFeedbackFragment_GeneratedInjector,
            com.raltatia.feature.reviews.MyTripReviewsFragmentInjector,
            com.raltatia.feature.reviews.TheirTripReviewsFragmentInjector,
            com.raltatia.feature.reviews.TripReviewsPrivateCommentFragmentInjector,
            com.raltatia.feature.search.PickupLocationSearchFragmentInjector,
            app.ui.hilt.FragmentComponent,
            com.raltatia.ui.account.license.entry.LicenseEntryFragmentComponent,
            com.raltatia.ui.earnings.details.view.PelmeTroDetailFragmentComponent,
            com.raltatia.ui.earnings.view.PelmeTroFragmentComponent,
            com.raltatia.ui.uber.rider.UberRiderFragmentComponent,
            com.raltatia.widget.WidgetInjector,
            com.raltatia.widget.OptionsDialogInjector,
            app.accounts.ConnectedAccountsFragment_GeneratedInjector,
            app.blockdialog.RedirectionDialog_GeneratedInjector,
            com.raltatia.activity.caraccess.RenterCarKeyFragment_GeneratedInjector,
            com.raltatia.activity.owner.CarLeadDoneFragmentInjector,
            com.raltatia.activity.owner.CallManager,
            com.raltatia.activity.owner.GalleRelCalendarAddBlockFragmentInjector,
            com.raltatia.activity.owner.GalleRelCalendarBlocksFragmentInjector,
            com.raltatia.activity.owner.GalleRelCalendarFragmentInjector,
            com.raltatia.activity.owner.SolnoRixFragmentInjector,
            com.raltatia.activity.owner.OwnerTripFragmentInjector,
            com.raltatia.feature.owner.earnings.ui.PelmeTroHeaderInjector,
            app.reservations.ActiveSolnoRixFragmentInjector,
            reservations.ReservationListFragmentInjector,
            reservations2.ReservationDetailFragmentInjector,
            com.raltatia.activity.trips.ExtendRentalFragmentInjector,
            com.raltatia.activity.trips.EndTripFarAwayDialogInjector,
            com.raltatia.activity.trips.PhotoViewerFragmentInjector,
            com.raltatia.activity.trips.TripInjector,
            com.raltatia.activity.trips.TripFragmentInjector,
            com.raltatia.activity.trips.TripsFragmentInjector,
            rideshare.search.RideshareResultsFragmentInjector,
            rideshare.search.RideshareSearchFragmentInjector,
            com.raltatia.ui.drawermenu.NavigationDrawerFragment_GeneratedInjector,
            inspection.reminder.ui.EvneVoReminderFragment_GeneratedInjector,
            feedback.ui.FeedbackFragmentInjector,
            feedback.ui.FeedbackCommentFragmentInjector,
            com.raltatia.activity.owner.GalleRelCalendarMonthFragmentInjector,
            com.raltatia.activity.owner.GalleRelCalendarThreeDayFragmentInjector,
            // end
            GeneratedComponent {
        // Hilt's fragment component manager gets this builder through the
        // FragmentComponentBuilderEntryPoint that ActivityC implements. That is why the builder
        // binding sits among ActivityC's modules and not here.
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    // Views attached directly to an activity get this child of ActivityC, which installs no
    // modules. It shares the @ViewScoped scope with ViewWithFragmentC, which Dagger allows because
    // neither component is an ancestor of the other.
    @ViewScoped
    @Subcomponent
    abstract static class ViewC implements ViewComponent, GeneratedComponent {
        /**
         * ViewComponentManager obtains this builder through the ViewComponentBuilderEntryPoint on
         * ActivityC, which can see the binding made by ViewCBuilderModule.
         */
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    // This component serves views inside a fragment. As a child of FragmentC, it can also reach
    // fragment-scoped bindings, which views built through ViewC cannot.
    @ViewScoped
    @Subcomponent
    abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
        /**
         * This builder is reached through the ViewWithFragmentComponentBuilderEntryPoint that
         * FragmentC implements.
         */
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    // One instance exists per service, as a direct child of the root. Services therefore see only
    // root and service bindings and nothing tied to an activity.
    @ServiceScoped
    @Subcomponent
    abstract static class ServiceC extends ServiceInjectors {
        /**
         * Hilt's service component manager builds this through ServiceComponentBuilder, which
         * takes the service instance. The binding lives in ServiceCBuilderModule on the root.
         */
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    // A separate instance is created for each view model that Hilt's factory builds, as a child of
    // ActivityRetainedC. It installs HiltViewModels, so those view models and their dependencies
    // are resolved here. They can use retained-activity and root bindings plus what the builder
    // receives.
    @ViewModelScoped
    @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, HiltViewModels.class})
    abstract static class ViewModelC extends ViewModelInjectors {
        // Hilt's factory gives ViewModelComponentBuilder a SavedStateHandle and a
        // ViewModelLifecycle before it calls build, so each view model gets its own handle and
        // lifecycle.
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /** The view models that Hilt's view-model factory builds (the tree's *_HiltModules and view-model keys name them). */
    @Module
    abstract static class HiltViewModels {
        // hilt view models
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.account.AddPaymentViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel addPaymentViewModel(com.raltatia.activity.account.AddPaymentViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.search.viewmodel.CarDetailViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel carDetailViewModel(com.raltatia.activity.search.viewmodel.CarDetailViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel carAvailabilityViewModel(com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityViewModel vm);
        /**
         * TripViewModel is also bound in ViewModels. The qualifier puts the two entries in
         * separate maps, so Hilt's factory and the app's factory can each build it without a
         * duplicate-key error.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.trips.TripViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel tripViewModel(com.raltatia.activity.trips.TripViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.account.AccountScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel accountScreenViewModel(com.raltatia.composable.ui.screens.account.AccountScreenViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.landing.LandingScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel landingScreenViewModel(com.raltatia.composable.ui.screens.landing.LandingScreenViewModel vm);
        /**
         * This key is the SearchViewModel in composable.ui.screens.search. ViewModels binds a
         * different class, viewmodel.SearchViewModel, through a method of the same name. The
         * ClassKey values differ and the methods sit in different modules, so nothing clashes.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.search.SearchViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel searchViewModel(com.raltatia.composable.ui.screens.search.SearchViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel protectionOptionViewModel(com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.IdentityVerificationViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel identityVerificationViewModel(com.raltatia.feature.identity.IdentityVerificationViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel bokuOtpPasscodeViewModel(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel bokuOtpPhoneNumberViewModel(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.interior.InteriorPhotoInspectionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel interiorPhotoInspectionViewModel(com.raltatia.feature.inspection.interior.InteriorPhotoInspectionViewModel vm);
        /**
         * Only the ClassKey matters for lookup, and it must name exactly the class requested from
         * the factory. The method name only labels the binding and can be changed freely.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel interiorPhotoReviewViewModel(com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel photoPermissionsViewModel(com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.ui.ViewInspectionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel viewInspectionViewModel(com.raltatia.feature.inspection.ui.ViewInspectionViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.invoices.InvoicesViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel invoicesViewModel(com.raltatia.feature.invoices.InvoicesViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.CreateCarViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel createCarViewModel(com.raltatia.feature.owner.car.create.CreateCarViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel teslaAuthWebViewViewModel(com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthWebViewViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel volkswagenAuthWebViewViewModel(com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthWebViewViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel galleRelDetailViewModel(com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.rebooking.PickupIssuesViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel pickupIssuesViewModel(com.raltatia.feature.rebooking.PickupIssuesViewModel vm);
        /**
         * If this view model depends on RebookingRepository, the dependency resolves through the
         * root alias to RebookingRepositoryImpl. The alias is visible here because ViewModelC
         * descends from the root.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.rebooking.RebookingViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel rebookingViewModel(com.raltatia.feature.rebooking.RebookingViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signup.SignUpViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel signUpViewModel(com.raltatia.feature.signup.SignUpViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.guide.InformationGuideScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel informationGuideScreenViewModel(com.raltatia.guide.InformationGuideScreenViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.help.HelpViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel helpViewModel(com.raltatia.help.HelpViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.permission.NotificationPermissionActivityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel notificationPermissionActivityViewModel(com.raltatia.permission.NotificationPermissionActivityViewModel vm);
        /**
         * LoginViewModel in the signin package and SignInViewModel in feature.signin are distinct
         * classes with their own keys. Each screen receives whichever class it asks for.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.signin.LoginViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel loginViewModel(com.raltatia.signin.LoginViewModel vm);
        /**
         * The activity that shows this view model is injected through ActivityC, but the view
         * model is built in ViewModelC, a child of ActivityRetainedC and not of ActivityC.
         * Bindings scoped to that activity cannot be injected into it.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.webview.AuthorizedWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel authorizedWebViewViewModel(com.raltatia.webview.AuthorizedWebViewViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(submenu.TripSubmenuViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel tripSubmenuViewModel(submenu.TripSubmenuViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signin.SignInViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel signInViewModel(com.raltatia.feature.signin.SignInViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.HomeAddressViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel homeAddressViewModel(com.raltatia.feature.checkout.HomeAddressViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signup.host.HostPostSignUpActivityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel hostPostSignUpActivityViewModel(com.raltatia.feature.signup.host.HostPostSignUpActivityViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.search.PickupLocationSearchViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel pickupLocationSearchViewModel(com.raltatia.feature.search.PickupLocationSearchViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.fuel.photo_overview.FuelPhotoOverviewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel fuelPhotoOverviewViewModel(com.raltatia.feature.inspection.fuel.photo_overview.FuelPhotoOverviewViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel inspectionPhotoCaptureViewModel(com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel vm);
        /**
         * This CheckoutViewModel, in feature.checkout, is a different class from the
         * activity.search.viewmodel one that ViewModels binds as legacyCheckoutViewModel. Which
         * one a screen gets depends on the class it requests and the factory that serves it.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.CheckoutViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        abstract androidx.lifecycle.ViewModel checkoutViewModel(com.raltatia.feature.checkout.CheckoutViewModel vm);
        // end
    }

    /** Which view-model classes Hilt's factory builds itself. */
    @Module
    abstract static class HiltViewModelKeys {
        // hilt view model keys
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.account.AddPaymentViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean addPaymentViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.search.viewmodel.CarDetailViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean carDetailViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean carAvailabilityViewModel() { return true; }
        /**
         * Listing TripViewModel here routes requests made through Hilt's factory to the ViewModelC
         * binding, even though ViewModels also binds the class for the app's own factory.
         */
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.trips.TripViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean tripViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.account.AccountScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean accountScreenViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.landing.LandingScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean landingScreenViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.composable.ui.screens.search.SearchViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean searchViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean protectionOptionViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.IdentityVerificationViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean identityVerificationViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean bokuOtpPasscodeViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean bokuOtpPhoneNumberViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.interior.InteriorPhotoInspectionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean interiorPhotoInspectionViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean interiorPhotoReviewViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean photoPermissionsViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.ui.ViewInspectionViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean viewInspectionViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.invoices.InvoicesViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean invoicesViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.CreateCarViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean createCarViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean teslaAuthWebViewViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean volkswagenAuthWebViewViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean galleRelDetailViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.rebooking.PickupIssuesViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean pickupIssuesViewModel() { return true; }
        /**
         * Removing a key while keeping its HiltViewModels entry makes Hilt's factory pass that
         * class to its default factory instead, so the ViewModelC binding is no longer used for
         * it.
         */
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.rebooking.RebookingViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean rebookingViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signup.SignUpViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean signUpViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.guide.InformationGuideScreenViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean informationGuideScreenViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.help.HelpViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean helpViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.permission.NotificationPermissionActivityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean notificationPermissionActivityViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.signin.LoginViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean loginViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.webview.AuthorizedWebViewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean authorizedWebViewViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(submenu.TripSubmenuViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean tripSubmenuViewModel() { return true; }
        /**
         * A key with no matching HiltViewModels entry makes Hilt's factory look up a provider that
         * ViewModelC does not have. That fails with an exception when the view model is requested.
         */
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signin.SignInViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean signInViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.HomeAddressViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean homeAddressViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.signup.host.HostPostSignUpActivityViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean hostPostSignUpActivityViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.search.PickupLocationSearchViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean pickupLocationSearchViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.fuel.photo_overview.FuelPhotoOverviewViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean fuelPhotoOverviewViewModel() { return true; }
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean inspectionPhotoCaptureViewModel() { return true; }
        /**
         * The classes listed here match those in HiltViewModels one for one and in the same order.
         * A new Hilt view model needs an entry in both modules.
         */
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.checkout.CheckoutViewModel.class) @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        static boolean checkoutViewModel() { return true; }
        // end
    }

    /** The view models that app.di.GAViewModelFactory builds. */
    @Module
    abstract static class ViewModels {
        // view models
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(app.antitheft.AntiTheftViewModel.class)
        abstract androidx.lifecycle.ViewModel antiTheftViewModel(app.antitheft.AntiTheftViewModel vm);
        /**
         * These entries go into the unqualified map declared by viewModels() and, through the
         * derived provider map, into viewModelProviders. Because they are built from the root
         * component, a dependency bound only in an activity, fragment or view-model scope cannot
         * be injected into them.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(app.reservations.ActiveReservationsViewModel.class)
        abstract androidx.lifecycle.ViewModel activeReservationsViewModel(app.reservations.ActiveReservationsViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(pelmetro.viewmodel.PelmeTroHeaderViewModel.class)
        abstract androidx.lifecycle.ViewModel pelmeTroHeaderViewModel(pelmetro.viewmodel.PelmeTroHeaderViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.account.email_sent_confirmation.SeldaNorViewModel.class)
        abstract androidx.lifecycle.ViewModel seldaNorViewModel(com.raltatia.activity.account.email_sent_confirmation.SeldaNorViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.search.viewmodel.UberReAuthViewModel.class)
        abstract androidx.lifecycle.ViewModel uberReAuthViewModel(com.raltatia.activity.search.viewmodel.UberReAuthViewModel vm);
        /**
         * The prefixed method name sets this apart from checkoutViewModel in HiltViewModels. The
         * key is the activity.search.viewmodel class, not the feature.checkout one.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.search.viewmodel.CheckoutViewModel.class)
        abstract androidx.lifecycle.ViewModel legacyCheckoutViewModel(com.raltatia.activity.search.viewmodel.CheckoutViewModel vm);
        /**
         * This is the same class as the tripViewModel entry in HiltViewModels. This copy serves
         * the app's factory from the unqualified map and is created with root-level dependencies
         * only.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.activity.trips.TripViewModel.class)
        abstract androidx.lifecycle.ViewModel tripViewModel(com.raltatia.activity.trips.TripViewModel vm);
        /**
         * This view model is built from the root graph. Whatever it shares with the
         * inspection-list screens that ActivityC and FragmentC inject must therefore come from
         * root bindings.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.inspection.list.InspectionListViewModel.class)
        abstract androidx.lifecycle.ViewModel inspectionListViewModel(com.raltatia.feature.inspection.list.InspectionListViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(inspection.damage.InspectionDamageViewModel.class)
        abstract androidx.lifecycle.ViewModel inspectionDamageViewModel(inspection.damage.InspectionDamageViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(owner.cars.BrideTixViewModel.class)
        abstract androidx.lifecycle.ViewModel brideTixViewModel(owner.cars.BrideTixViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(rating.breakdown.CarViewModel.class)
        abstract androidx.lifecycle.ViewModel carViewModel(rating.breakdown.CarViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(reservations.PastReservationsViewModel.class)
        abstract androidx.lifecycle.ViewModel pastReservationsViewModel(reservations.PastReservationsViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(reservations2.UpcomingReservationsViewModel.class)
        abstract androidx.lifecycle.ViewModel upcomingReservationsViewModel(reservations2.UpcomingReservationsViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(rideshare.search.RideshareMapViewModel.class)
        abstract androidx.lifecycle.ViewModel rideshareMapViewModel(rideshare.search.RideshareMapViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(rideshare.search.RideshareSearchViewModel.class)
        abstract androidx.lifecycle.ViewModel rideshareSearchViewModel(rideshare.search.RideshareSearchViewModel vm);
        /**
         * viewmodel.SearchViewModel is a different class from the composable search screen's view
         * model that HiltViewModels binds, so the two keys never collide.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(viewmodel.SearchViewModel.class)
        abstract androidx.lifecycle.ViewModel searchViewModel(viewmodel.SearchViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.trip.receipt.authletter.AuthLetterViewModel.class)
        abstract androidx.lifecycle.ViewModel authLetterViewModel(com.raltatia.trip.receipt.authletter.AuthLetterViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.raltatia.feature.receipt.detail.TripStatementViewModel.class)
        abstract androidx.lifecycle.ViewModel tripStatementViewModel(com.raltatia.feature.receipt.detail.TripStatementViewModel vm);
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(rating.owner.DaldaLinViewModel.class)
        abstract androidx.lifecycle.ViewModel daldaLinViewModel(rating.owner.DaldaLinViewModel vm);
        /**
         * app.accounts.IdentityViewModel is separate from the IdentityVerificationViewModel bound
         * in HiltViewModels, and each factory builds only its own class.
         */
        @Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(app.accounts.IdentityViewModel.class)
        abstract androidx.lifecycle.ViewModel identityViewModel(app.accounts.IdentityViewModel vm);
        @Provides @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(trip.list.TripListViewModel.class)
        static androidx.lifecycle.ViewModel tripListViewModel() { return new trip.list.TripListViewModel(); }
        // end
    }

    // Naming ActivityRetainedC in subcomponents makes it a child of the root and lets Dagger
    // implement its Builder. The method below exposes that builder.
    @Module(subcomponents = ActivityRetainedC.class)
    interface ActivityRetainedCBuilderModule {
        /**
         * This exposes Dagger's builder under Hilt's ActivityRetainedComponentBuilder type, the
         * type Hilt's retained-component code works with.
         */
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    // This module is installed in ActivityRetainedC, so ActivityC becomes its child and each
    // activity's component hangs under that activity's retained component.
    @Module(subcomponents = ActivityC.class)
    interface ActivityCBuilderModule {
        /**
         * The builder is bound in ActivityRetainedC, so it can only be obtained from a retained
         * component. That is how each ActivityC gets its parent.
         */
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    // This module is installed in ActivityC, which makes FragmentC a child of the activity
    // component.
    @Module(subcomponents = FragmentC.class)
    interface FragmentCBuilderModule {
        /**
         * The FragmentComponentBuilderEntryPoint on ActivityC returns this type, so the alias must
         * be visible in ActivityC.
         */
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    // This module is installed in ActivityC, so ViewC becomes a sibling of FragmentC and not a
    // descendant of it.
    @Module(subcomponents = ViewC.class)
    interface ViewCBuilderModule {
        /**
         * This alias backs the ViewComponentBuilderEntryPoint that ActivityC implements.
         */
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    // This module is installed in FragmentC, which makes ViewWithFragmentC a grandchild of
    // ActivityC through the fragment.
    @Module(subcomponents = ViewWithFragmentC.class)
    interface ViewWithFragmentCBuilderModule {
        /**
         * This alias backs the ViewWithFragmentComponentBuilderEntryPoint on FragmentC.
         */
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    // This module is installed in the root, so ServiceC hangs directly under the singleton
    // component, with no activity in between.
    @Module(subcomponents = ServiceC.class)
    interface ServiceCBuilderModule {
        /**
         * This gives Hilt's service component manager the ServiceComponentBuilder type it expects,
         * backed by Dagger's builder for ServiceC.
         */
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    // This module is installed in ActivityRetainedC, which makes ViewModelC a child of the
    // retained component.
    @Module(subcomponents = ViewModelC.class)
    interface ViewModelCBuilderModule {
        /**
         * ActivityC exposes this builder to Hilt's factory through its HiltViewModelFactory
         * creator entry point. That works because ActivityC descends from ActivityRetainedC, where
         * this binding lives.
         */
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }
}
