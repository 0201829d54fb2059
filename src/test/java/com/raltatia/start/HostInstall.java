package com.raltatia.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of installing and starting the app (robolectric.properties registers it), done as
 * Android does before Application.onCreate and Robolectric leaves out: the manifest's install-time
 * permissions (INTERNET, network state, wake lock ...) are granted, runtime ("dangerous") ones stay
 * for the app to ask; and when the manifest's Application is the one created, the manifest's content
 * providers (the libraries' init providers among them) are created, in their init order. Libraries
 * that tell Android by the VM's name see Android's while they load (Retrofit then calls back on the
 * main thread, as on a phone).
 */
@Implements(Instrumentation.class)
public class HostInstall extends ShadowInstrumentation {
    private static final Set<String> RUNTIME = new HashSet<>(Arrays.asList(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS",
            "android.permission.POST_NOTIFICATIONS", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES"));

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        List<String> granted = new ArrayList<>();
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (!RUNTIME.contains(permission)) granted.add(permission);
            }
        }
        Shadows.shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        // Unbinding from a service tells the connection nothing, as on a phone (Android calls
        // onServiceDisconnected only when the service's process goes); Robolectric's default calls it.
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        if (info.providers != null && app.getClass().getName().equals(app.getApplicationInfo().className)) {
            List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(info.providers));
            providers.sort(Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo provider : providers) {
                Class<? extends ContentProvider> cls =
                        Class.forName(provider.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(cls).create(provider);
            }
        }
        phoneState(app);
        freshProcess();
        androidVm("retrofit2.Platform");
        answersAfterFirstFrame();
        reflector(Real.class, realObject).callApplicationOnCreate(app);
    }

    /**
     * Robolectric starts every test's Application in the same JVM, where Android starts a new
     * process: the libraries' process-wide instances that refuse to be made twice are let go, and the
     * process-wide event bus and feature-flag client and the app's memory of the server's labels start
     * empty (the app keeps their instances);
     * WorkManager starts anew with the new app's configuration (its worker factory) and database.
     */
    private static void freshProcess() throws Exception {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        java.lang.reflect.Field auths = com.google.firebase.auth.FirebaseAuth.class.getDeclaredField("INSTANCES");
        auths.setAccessible(true);
        ((java.util.Map<?, ?>) auths.get(null)).clear();
        Class<?> segment = Class.forName("com.segment.analytics.Analytics");
        java.lang.reflect.Field instances = segment.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((List<?>) instances.get(null)).clear();
        java.lang.reflect.Field singleton = segment.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // A test that ends within its first moments leaves an instance that never set up its
        // integrations (that post went with the looper's queue), and its executor still posts the
        // events it holds: they reach no integration, as with the process gone.
        java.lang.reflect.Field integrations = segment.getDeclaredField("integrations");
        integrations.setAccessible(true);
        Object last = singleton.get(null);
        if (last != null && integrations.get(last) == null) integrations.set(last, new java.util.HashMap<>());
        singleton.set(null, null);
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field work = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            work.setAccessible(true);
            work.set(null, null);
        }
        // The support SDK's process-wide instances (its sign-in and token, request queue, API client, stores)
        for (String name : new String[] {"Authenticator", "HttpRequestQueue", "ApiManager", "UjetContext", "UjetSessionTracker",
                "data.LocalRepository", "CompanyLoader", "MenuLoader", "UploadRepository", "AudibleMessageService"}) {
            java.lang.reflect.Field instance = Class.forName("co.lorbemex.android." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Material's snackbar queue: the last test's snackbar, still current there, would hold a new
        // snackbar back until its dismissal had played out on that gone screen.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // The app's own process-wide memory of the server's string labels (LabelCacheFactory's companion)
        java.lang.reflect.Field labels = app.cache.LabelCacheFactory.class.getDeclaredField("memory");
        labels.setAccessible(true);
        java.lang.reflect.Field values = cache.InMemoryCache.class.getDeclaredField("values");
        values.setAccessible(true);
        ((java.util.Map<?, ?>) values.get(labels.get(null))).clear();
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
            java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(bus)).clear();
        }
        // The flag client keeps its instance (the app's rollout holder listens to it) and no flag:
        // its flags file is the start's (-Dstart.flags) until the test names its own.
        System.clearProperty(com.launchdarkly.sdk.android.LDClient.FLAGS_FILE);
        try {
            com.launchdarkly.sdk.android.LDClient flags = com.launchdarkly.sdk.android.LDClient.get();
            for (String key : flags.allFlags().keySet()) flags.update(key, null);
        } catch (com.launchdarkly.sdk.android.LaunchDarklyException notMadeYet) {
            // the first test's app makes it
        }
        String startFlags = System.getProperty("start.flags");
        if (startFlags != null) System.setProperty(com.launchdarkly.sdk.android.LDClient.FLAGS_FILE, startFlags);
        // Compose's UI dispatcher (recompositions, snapshot applies) is process-wide: the callback it
        // had posted when the last test ended went with that test's main-looper queue, and it posts
        // none while it counts one as posted. It posts anew, and the work still queued in it runs.
        Object ui = androidx.compose.ui.platform.AndroidUiDispatcher.Companion.getMain()
                .get(kotlin.coroutines.ContinuationInterceptor.Key);
        for (String name : new String[] {"scheduledTrampolineDispatch", "scheduledFrameDispatch"}) {
            java.lang.reflect.Field posted = ui.getClass().getDeclaredField(name);
            posted.setAccessible(true);
            posted.set(ui, false);
        }
        ((kotlinx.coroutines.CoroutineDispatcher) ui).dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> { });
    }

    /**
     * The phone's state as Android reports it to the app (WorkManager reads it): the app runs in its
     * default process, named after its package as the manifest names no other (WorkManager runs work
     * only there); the active network is connected to the internet and validated; and the system's
     * sticky battery broadcast tells a battery that is not low.
     */
    private static void phoneState(Application app) {
        android.content.pm.ApplicationInfo application = app.getApplicationInfo();
        if (application.processName == null) application.processName = application.packageName;
        org.robolectric.shadows.ShadowApplication.setProcessName(application.processName);
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.shadows.ShadowNetworkCapabilities capabilities =
                Shadows.shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork()));
        capabilities.addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        capabilities.addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        app.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Screens started as a task stack (TaskStackBuilder, through the context's startActivitiesAsUser)
     * start as Activity.startActivities starts them; Robolectric leaves that route unrecorded.
     */
    @Implementation
    protected int execStartActivitiesAsUser(android.content.Context who, android.os.IBinder contextThread,
            android.os.IBinder token, android.app.Activity target, android.content.Intent[] intents,
            android.os.Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return 0; // ActivityManager.START_SUCCESS
    }

    /**
     * A phone draws a resumed screen on its frames, and a view that moves by steps (a pager's scroll
     * to a tapped tab, a fling) takes each step as it is drawn (View.computeScroll). Robolectric
     * draws no window, so the host steps each resumed screen's shown views every frame (16 ms of its
     * clock); it draws nothing (drawn, Robolectric's scroll bars would fade without end).
     */
    @Implementation
    protected void callActivityOnResume(android.app.Activity activity) {
        reflector(Real.class, realObject).callActivityOnResume(activity);
        android.view.View decor = activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isResumed()) return;
                step(decor);
                decor.postDelayed(this, 16);
            }
        }, 16);
    }

    private static void step(android.view.View view) {
        view.computeScroll();
        if (!(view instanceof android.view.ViewGroup)) return;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == android.view.View.VISIBLE) step(group.getChildAt(i));
        }
    }

    /** A test's feature flags ("name=value" each): a flags file of its own that the flag client reads (the next test's start clears it). */
    public static void flags(String... lines) throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("flags", ".txt");
        file.deleteOnExit();
        StringBuilder text = new StringBuilder();
        for (String line : lines) text.append(line).append('\n');
        java.nio.file.Files.writeString(file.toPath(), text);
        System.setProperty(com.launchdarkly.sdk.android.LDClient.FLAGS_FILE, file.getPath());
    }

    private static void androidVm(String platform) throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName(platform, true, HostInstall.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * On a phone a screen's launch and first frame take a few milliseconds and the backend's answer
     * to what it asked at its start tens, so the answer comes after the frame (the frame's sync
     * barrier holds back any that comes sooner); here the launch takes longer than the answer. So
     * Retrofit's callbacks that come while a screen's window waits for its first frame run after it
     * (View.post), as on a phone; the calendar's pages, made in that frame, missed its schedule.
     */
    private static void answersAfterFirstFrame() throws Exception {
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                for (android.view.View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                    if (!window.isAttachedToWindow() && ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type
                            == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                        window.post(msg.getCallback());
                        return;
                    }
                }
                super.dispatchMessage(msg);
            }
        };
        java.lang.reflect.Field executor = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor");
        executor.setAccessible(true);
        java.lang.reflect.Field handler = Class.forName("retrofit2.AndroidMainExecutor").getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(executor.get(null), main);
    }

    /**
     * Twilio Voice's media engine is a native library built for phones only: here the phone's VoIP
     * makes no call (robolectric.properties has Robolectric instrument com.twilio.voice), so the
     * support SDK's call goes on as the desk moves it, without its audio.
     */
    @Implements(className = "com.twilio.voice.Voice", isInAndroidSdk = false)
    public static class Voip {
        @Implementation
        protected static com.twilio.voice.Call connect(android.content.Context context, com.twilio.voice.ConnectOptions options,
                com.twilio.voice.Call.Listener listener) {
            return null;
        }
    }

    @ForType(Instrumentation.class)
    interface Real {
        @Direct
        void callApplicationOnCreate(Application app);

        @Direct
        void callActivityOnResume(android.app.Activity activity);
    }
}
