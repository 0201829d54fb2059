/*
 * Dependency wiring: static factory methods build each collaborator by calling one another, so one
 * call such as createCallController assembles a large graph. Three lifetimes are used. Some
 * objects sit in strong static fields and are built on first call, so later calls return them
 * whatever Context is passed. Some are held through static WeakReferences and rebuilt only after
 * the old one is collected. Use-case wrappers are created fresh on every call. Shared pieces such
 * as JsonConverter, AppConfig and LocalRepository come from their own getInstance accessors.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.fragment.app.Fragment;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceLocator {

    /**
     * createChatRepository is evaluated twice per call, once for the HttpRequestQueue and once as
     * the last argument, and a new UjetErrorDispatcher is built each time.
     */
    public static ApiManager createMainComponent(Context context) {
        return ApiManager.getInstance(getAppInstance(), getSharedState(), JsonConverter.getInstance(), createAppState(context),
                HttpRequestQueue.getInstance(getAppInstance(), JsonConverter.getInstance(), getSharedState(), createChatRepository(context), createErrorHandler(context)),
                createChatRepository(context));
    }

    /**
     * Every call also builds a new SaveEndUserTask around the PhotoStore singleton and a new
     * PhoneNumberAction around the weakly cached session store.
     */
    public static Authenticator createChatRepository(Context context) {
        return Authenticator.getInstance(getAppInstance(), context, getSharedState(), JsonConverter.getInstance(), provideExecutor(),
                new SaveEndUserTask(createPhotoRepository(context)), createUserStore(context));
    }

    public static AppConfig getAppInstance() {
        return AppConfig.INSTANCE;
    }

    public static ConfigPlaceholder getAppConfig() {
        return JsonConverter.getInstance();
    }

    public static ExecutorProvider getSharedState() {
        // Strong lazy singleton: created on first call and never replaced.
        if (ExecutorProvider.instance == null) { ExecutorProvider.instance = new ExecutorProvider(); };
        return ExecutorProvider.instance;
    }

    public static TaskRunner provideExecutor() {
        // The pool keeps 4 core threads and grows toward 8 only once its 4-slot queue is full.
        // Extra threads idle out after 30 seconds. With 8 running and 4 queued, the pool itself
        // rejects the next task.
        if (TaskRunner.instance == null) { TaskRunner.instance = new TaskRunner(new BackgroundThreadExecutor(new ThreadPoolExecutor(4, 8, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue(4))), new MainThreadExecutor()); }
        return TaskRunner.instance;
    }

    /**
     * Every call builds the app state, executor, ApiManager, deflection task, menu-id lookup,
     * request handler and connection use case. Only the first call's set reaches EventTracker;
     * later calls return that tracker and drop the new ones. SessionHolder likewise keeps the
     * ApiManager from its first creation.
     */
    public static EventTracker createCallController(Context context) {
        UjetContext appState = createAppState(context);
        TaskRunner executor = provideExecutor();
        ApiManager manager = createMainComponent(context);
        if (SessionHolder.instance == null) { SessionHolder.instance = new SessionHolder(manager); }
        SessionHolder sessionHolder = SessionHolder.instance;
        DeflectionEventTask deflectionEventTask = new DeflectionEventTask(sessionHolder);
        GetSelectedMenuId codeLookupTask = createSettingsStore(context);
        RequestHandler callStore = createCallSession(context);
        ConnectionUseCase connectionUseCase = createStatusClient(context);
        if (EventTracker.sharedInstance == null) { EventTracker.sharedInstance = new EventTracker(appState, executor, deflectionEventTask, codeLookupTask, callStore, connectionUseCase); }
        return EventTracker.sharedInstance;
    }

    public static PhoneNumberStore createSessionStore(Context context) {
        final JsonConverter jsonConverter = JsonConverter.getInstance();
        SessionStoreImpl sessionStoreImpl = null;
        // Weakly cached: a live instance is reused, otherwise a new one is built with the given
        // context and the reference is replaced. The same pattern recurs in the methods below.
        WeakReference<SessionStoreImpl> sessionStoreRef = SessionStoreImpl.instance;
        if (sessionStoreRef != null) {
            sessionStoreImpl = sessionStoreRef.get();
        }
        if (sessionStoreImpl == null) {
            sessionStoreImpl = new SessionStoreImpl(context, jsonConverter);
            SessionStoreImpl.instance = new WeakReference(sessionStoreImpl);
        }
        return sessionStoreImpl;
    }

    public static ApiService createPhotoRepository(Context context) {
        final JsonConverter jsonConverter = JsonConverter.getInstance();
        // Held strongly, unlike the session store, so the context from the first call stays with
        // it.
        if (PhotoStore.instance == null) {
            PhotoStore.instance = new PhotoStore(context, jsonConverter);
        }
        return PhotoStore.instance;
    }

    public static ActionPresenter createRecorder(Context context) {
        final JsonConverter jsonConverter = JsonConverter.getInstance();
        RecorderSource recorderSource = null;
        WeakReference<RecorderSource> recorderSourceRef = RecorderSource.instance;
        if (recorderSourceRef != null) {
            recorderSource = recorderSourceRef.get();
        }
        if (recorderSource == null) {
            recorderSource = new RecorderSource(context, jsonConverter);
            RecorderSource.instance = new WeakReference<>(recorderSource);
        }
        // The ApiManager is built on every call, even when a live AudibleMessageService means it
        // goes unused.
        final ApiManager callManager = createMainComponent(context);
        AudibleMessageService audibleMessageService = null;
        WeakReference<AudibleMessageService> audibleMessageServiceRef = AudibleMessageService.instance;
        if (audibleMessageServiceRef != null) {
            audibleMessageService = audibleMessageServiceRef.get();
        }
        if (audibleMessageService == null) {
            audibleMessageService = new AudibleMessageService(callManager);
            AudibleMessageService.instance = new WeakReference<>(audibleMessageService);
        }
        AudibleMessageRepository conversation = null;
        WeakReference<AudibleMessageRepository> conversationRef = AudibleMessageRepository.instance;
        if (conversationRef != null) {
            conversation = conversationRef.get();
        }
        if (conversation == null) {
            // A live AudibleMessageRepository is returned as it is. The recorderSource and
            // audibleMessageService looked up above are used only when it has to be rebuilt.
            conversation = new AudibleMessageRepository(recorderSource, audibleMessageService);
            AudibleMessageRepository.instance = new WeakReference<>(conversation);
        }
        final LocaleCallbacks localeCallbacks = createRemoteRepository(context);
        // The ActionPresenter is new on each call, wrapping the cached repository and a freshly
        // built LocaleCallbacks.
        return new ActionPresenter(conversation, localeCallbacks);
    }

    public static ConnectionUseCase createStatusClient(Context context) {
        return new ConnectionUseCase(createPhoneNumberStore(context));
    }

    public static GetEndUserUseCase createAnalytics(Context context) {
        return new GetEndUserUseCase(createPhotoRepository(context));
    }

    /**
     * A new LoginResult per call. Only the menu cache and the stores inside LocaleCallbacks are
     * shared with other callers.
     */
    public static LoginResult createMessageSender(Context context) {
        return new LoginResult(createTicketRepository(context), createRemoteRepository(context));
    }

    public static MenuPathUseCase createCallHistory(Context context) {
        return new MenuPathUseCase(createTicketRepository(context), createRemoteRepository(context));
    }

    public static GetMenus createSurveyRepository(Context context) {
        return new GetMenus(createTicketRepository(context), createRemoteRepository(context));
    }

    public static PhoneNumberAction createUserStore(Context context) {
        return new PhoneNumberAction(createSessionStore(context));
    }

    public static GetSelectedMenu createNotifier(Context context) {
        return new GetSelectedMenu(createTicketRepository(context), createRemoteRepository(context));
    }

    public static GetSelectedMenuId createSettingsStore(Context context) {
        return new GetSelectedMenuId(createTicketRepository(context));
    }

    public static WeakPair createLogger(Context context) {
        final JsonConverter jsonConverter = JsonConverter.getInstance();
        InAppIvrCallStore inAppIvrCallStore = null;
        WeakReference<InAppIvrCallStore> inAppIvrCallStoreRef = InAppIvrCallStore.instance;
        if (inAppIvrCallStoreRef != null) {
            inAppIvrCallStore = inAppIvrCallStoreRef.get();
        }
        if (inAppIvrCallStore == null) {
            inAppIvrCallStore = new InAppIvrCallStore(context, jsonConverter);
            InAppIvrCallStore.instance = new WeakReference<>(inAppIvrCallStore);
        }
        final ApiManager callManager = createMainComponent(context);
        InAppIvrCallApi inAppIvrCallApi = null;
        WeakReference<InAppIvrCallApi> inAppIvrCallApiRef = InAppIvrCallApi.instance;
        if (inAppIvrCallApiRef != null) {
            inAppIvrCallApi = inAppIvrCallApiRef.get();
        }
        if (inAppIvrCallApi == null) {
            inAppIvrCallApi = new InAppIvrCallApi(callManager);
            InAppIvrCallApi.instance = new WeakReference<>(inAppIvrCallApi);
        }
        WeakPair weakPair = null;
        WeakReference<WeakPair> weakPairRef = WeakPair.instanceRef;
        if (weakPairRef != null) {
            weakPair = weakPairRef.get();
        }
        if (weakPair == null) {
            // A live WeakPair is returned unchanged, so the store and api resolved above are used
            // only when the pair is rebuilt. They are still looked up, and the ApiManager built,
            // on each call.
            weakPair = new WeakPair(inAppIvrCallStore, inAppIvrCallApi);
            WeakPair.instanceRef = new WeakReference<>(weakPair);
        }
        return weakPair;
    }

    public static LocaleCallbacks createRemoteRepository(Context context) {
        // The locale is read at call time, so each new LocaleCallbacks starts from the locale
        // current at its creation. Every call builds a new instance, plus an ApiManager lookup
        // inside createPhoneNumberStore.
        final Locale currentLocale = UjetUtils.getCurrentLocale(context);
        return new LocaleCallbacks(currentLocale, getAppInstance(), createPhoneNumberStore(context), createPhotoRepository(context), createSessionStore(context), createLocalRepository(context));
    }

    public static LocalRepository createLocalRepository(Context context) {
        return LocalRepository.getInstance(context, getAppInstance());
    }

    public static MarkerListener createTicketRepository(Context context) {
        final JsonConverter jsonConverter = JsonConverter.getInstance();
        MenuPreferences menuPreferences = null;
        WeakReference<MenuPreferences> menuPreferencesRef = MenuPreferences.instance;
        if (menuPreferencesRef != null) {
            menuPreferences = menuPreferencesRef.get();
        }
        if (menuPreferences == null) {
            menuPreferences = new MenuPreferences(context, jsonConverter);
            MenuPreferences.instance = new WeakReference<>(menuPreferences);
        }
        // MenuPreferences and MenuLoader feed the weakly cached MenuCache, which callers receive
        // as a MarkerListener. A live MenuCache keeps the parts it was built with.
        final ApiManager callManager = createMainComponent(context);
        MenuLoader menuLoader = null;
        WeakReference<MenuLoader> menuLoaderRef = MenuLoader.instance;
        if (menuLoaderRef != null) {
            menuLoader = menuLoaderRef.get();
        }
        if (menuLoader == null) {
            menuLoader = new MenuLoader(callManager);
            MenuLoader.instance = new WeakReference<>(menuLoader);
        }
        MenuCache menuCache = null;
        WeakReference<MenuCache> menuCacheRef = MenuCache.instance;
        if (menuCacheRef != null) {
            menuCache = menuCacheRef.get();
        }
        if (menuCache == null) {
            menuCache = new MenuCache(menuPreferences, menuLoader);
            MenuCache.instance = new WeakReference<>(menuCache);
        }
        return menuCache;
    }

    public static IdValueUseCase createSocketClient(Context context) {
        return new IdValueUseCase(createTicketRepository(context));
    }

    public static UjetContext createAppState(Context context) {
        // Strong lazy singleton bound to the first context passed in; later context arguments are
        // ignored.
        if (UjetContext.instance == null) { UjetContext.instance = new UjetContext(context); }
        return UjetContext.instance;
    }

    public static UjetErrorDispatcher createErrorHandler(Context context) {
        // The callback and listener are read from UjetInternal on each call, so a dispatcher
        // carries the ones set when it was built.
        return new UjetErrorDispatcher(UjetInternal.getUjetErrorCallback(), UjetInternal.getUjetErrorListener(), context,
                CompanyStore.getInstance(context, JsonConverter.getInstance()));
    }

    public static SettingsManager createThemeAttributes(Context context) {
        final AppConfig appInstance = getAppInstance();
        SettingsManager settingsManager = null;
        WeakReference<SettingsManager> settingsManagerRef = SettingsManager.instance;
        if (settingsManagerRef != null) {
            settingsManager = settingsManagerRef.get();
        }
        if (settingsManager == null) {
            // Light and Dark style attributes are resolved, via SettingsManager.getStyleResId,
            // only when the SettingsManager has to be built.
            settingsManager = new SettingsManager(context, appInstance,
                    context.obtainStyledAttributes(SettingsManager.getStyleResId(context, "Light", appInstance), R.styleable.UjetAttrs),
                    context.obtainStyledAttributes(SettingsManager.getStyleResId(context, "Dark", appInstance), R.styleable.UjetAttrs));
            SettingsManager.instance = new WeakReference(settingsManager);
        }
        return settingsManager;
    }

    public static UploadRepository createPreferences(Context context) {
        UploadRepository uploadRepository = null;
        WeakReference<UploadRepository> repositoryRef = UploadRepository.instance;
        if (repositoryRef != null) {
            uploadRepository = repositoryRef.get();
        }
        if (uploadRepository == null) {
            uploadRepository = new UploadRepository(context);
            UploadRepository.instance = new WeakReference(uploadRepository);
        }
        return uploadRepository;
    }

    public static RequestHandler createCallSession(Context context) {
        return new RequestHandler(createRemoteRepository(context));
    }

    public static ListenerMarker createPhoneNumberStore(Context context) {
        // CompanyStore and ApiManager are fetched on every call, even when both cached layers are
        // still live.
        final CompanyStore companyStore = CompanyStore.getInstance(context, JsonConverter.getInstance());
        ApiManager mainComponent = ServiceLocator.createMainComponent(context);
        CompanyLoader companyLoader = CompanyLoader.instance == null ? null : CompanyLoader.instance.get();
        if (companyLoader == null) {
            companyLoader = new CompanyLoader(mainComponent);
            CompanyLoader.instance = new WeakReference(companyLoader);
        }
        // A live CompanyRepository keeps the companyLoader it was built with.
        CompanyRepository companyRepository = CompanyRepository.instance == null ? null : CompanyRepository.instance.get();
        if (companyRepository == null) {
            companyRepository = new CompanyRepository(companyStore, companyLoader);
            CompanyRepository.instance = new WeakReference<CompanyRepository>(companyRepository);
        }

        return companyRepository;
    }

    public static BiometricVerifier createFragmentPresenter(Context context, Fragment fragment) {
        // A new BiometricVerifier per call, tied to the given fragment.
        return new BiometricVerifier(context, createLocalRepository(context), createMainComponent(context), fragment); }
}
