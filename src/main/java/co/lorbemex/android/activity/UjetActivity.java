/*
 * Hosts the support session: it reads a deep link or intent extras into a call id, nonce and
 * flags, re-authenticates when a link carries both id and nonce, and builds a SessionStarter from
 * those values. Each onResume calls start() on the starter, which drives this activity through its
 * SessionView methods to swap fragments or to finish and hand off to the call, chat, CSAT or
 * in-app IVR screens. onCreate also starts a VoIP availability check chosen by network type, and
 * onDestroy takes all of its references apart again. Back presses, the Up button and the back key
 * all lead to goBack unless a loading, email or PSA fragment is showing.
 */
package co.lorbemex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.Authenticator;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.SessionView;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ClearLogTask;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.EmailPresenter;
import co.lorbemex.android.LatencyProbe;
import co.lorbemex.android.LoadingStateFragment;
import co.lorbemex.android.Logger;
import co.lorbemex.android.VoipAvailabilityCheck;
import co.lorbemex.android.R;
import co.lorbemex.android.SaveInAppIvrCallArgsTask;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SessionStarter;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.VoipAvailabilityNotifier;
import co.lorbemex.android.WifiAvailabilityCheck;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.presentation.entry.EntryFragment;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;
import co.lorbemex.android.SessionLifecycle;

public class UjetActivity extends BaseActivity implements SessionView {

    /**
     * Extras reach onCreate for a fresh instance; with REORDER_TO_FRONT an instance already in the
     * task is brought forward and receives the intent through onNewIntent instead.
     */
    public static void startWithNewCommState(Context context, boolean newCommState) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("new_comm_state", newCommState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Typed as SessionLifecycle but cast to SessionStarter in onResume and onNewIntent, so it must
     * always hold a SessionStarter.
     */
    public SessionLifecycle controller;
    public Authenticator callSession;
    /**
     * readIntent resets nonce, callId, fromLink and newCommState on every call, but ivrMode only
     * changes when the intent has an ivr_mode extra, so it keeps its last value.
     */
    public String nonce;
    public Integer callId;
    public Boolean fromLink;
    public Boolean ivrMode;
    public Boolean newCommState;
    public VoipAvailability voipAvailability;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ujet_activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar and status bar colours come from the theme attributes, not the layout.
        toolbar.setBackgroundColor(ServiceLocator.createThemeAttributes(this).colorPrimary());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // applyLocale sets the same upper-cased title again after a language change.
            getSupportActionBar().setTitle(getString(R.string.ujet_greeting_navigation_title).toUpperCase());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getWindow().setStatusBarColor(ServiceLocator.createThemeAttributes(this).colorPrimaryDark());

        callSession = ServiceLocator.createChatRepository(this);
        // readIntent has to run before SessionStarter is built, because callId, fromLink, ivrMode
        // and newCommState are passed to its constructor as values.
        if (readIntent(getIntent())) {
            if (callId != null && nonce != null) {
                // Only a link with call_id > 0 and a nonce sets both values; a pstn_call_id extra
                // leaves nonce null and skips this. The stored token is dropped before the new id
                // and nonce are set and authenticate runs.
                callSession.invalidateAuthToken();
                callSession.setNonce(callId, nonce);
                callSession.authenticate();
            }
        }

        // This activity is passed in as the view; start() is called in onResume, not here.
        controller = new SessionStarter(this,
                ServiceLocator.createAppState(this),
                LocalRepository.getInstance(this, AppConfig.INSTANCE),
                ServiceLocator.provideExecutor(),
                new SaveInAppIvrCallArgsTask(ServiceLocator.createLogger(this)),
                new ClearLogTask(ServiceLocator.createLogger(this)),
                ServiceLocator.createSurveyRepository(this),
                callId,
                fromLink,
                ivrMode,
                newCommState);
        // These static flags in UjetUtils are reset each time the activity is created.
        UjetUtils.sdkClosed = false;
        UjetUtils.pendingCallback = null;

        voipAvailability = new VoipAvailability(this, ServiceLocator.createMainComponent(this),
                ServiceLocator.getSharedState().ioExecutor);
        // The executor may be null, and then no probes run; otherwise three LatencyProbe tasks
        // share the same VoipAvailability instance.
        if (voipAvailability.executor != null) {
            for (int i = 0; i < 3; i++) {
                voipAvailability.executor.execute(new LatencyProbe(voipAvailability));
            }
        }
        VoipAvailabilityNotifier notifier = new VoipAvailabilityNotifier(voipAvailability);
        // Pick the availability check that matches the current network type
        Activity activity = voipAvailability.activity;
        // With no activity or no ConnectivityManager, neither check is started. A connected Wi-Fi
        // network selects WifiAvailabilityCheck; any other state, including mobile-only or no
        // network, selects VoipAvailabilityCheck. Both run through loadWebViewThen and report to
        // the same notifier.
        if (activity != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    voipAvailability.loadWebViewThen(new WifiAvailabilityCheck(voipAvailability, notifier));
                } else {
                    voipAvailability.loadWebViewThen(new VoipAvailabilityCheck(voipAvailability, notifier));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Every reference VoipAvailability holds is cleared before super.onDestroy. The web view
        // is detached from its parent first, because once the field is nulled it can no longer be
        // reached.
        VoipAvailability availability = this.voipAvailability;
        if (availability != null) {
            availability.activity = null;
            availability.client = null;
            availability.executor = null;
            View view = availability.webView;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) availability.webView.getParent()).removeView(availability.webView);
            }
            availability.webView = null;
            availability.listener = null;
            this.voipAvailability = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // start() runs on every resume, so the session state is evaluated again each time the
        // activity returns to the foreground.
        super.onResume();
        ((SessionStarter) controller).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Repeats the re-authentication from onCreate. When a call id was found, fromLink is also
        // set, and the starter starts in-app IVR for it.
        if (readIntent(intent)) {
            if (callId != null && nonce != null) {
                callSession.invalidateAuthToken();
                callSession.setNonce(callId, nonce);
                callSession.authenticate();
            }
            if (callId != null && fromLink != null) {
                SessionStarter starter = (SessionStarter) controller;
                starter.startInAppIvrCall(callId, fromLink);
                // requestPhoneStatePermission may start UjetInAppIvrActivity and finish this one,
                // so it is skipped when the activity is finishing or IVR is already running.
                if (starter.view.isEnabled() && !starter.view.isInAppIvrRunning()) {
                    starter.view.requestPhoneStatePermission();
                }
            }

            // ivrMode is non-null only if this intent or an earlier one carried ivr_mode.
            if (ivrMode != null) {
                ((SessionStarter) controller).ivrFlag = ivrMode;
            }
        }
    }

    /**
     * super is left out on purpose; goBack decides whether to pop a fragment or finish.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores key auto-repeat. Checks run in this order: a loading
        // fragment finishes the whole activity, an email fragment only clears its presenter's
        // view, a PSA fragment asks confirmExit(false), and otherwise goBack runs. The tags must
        // match those passed to replaceUjetFragment. Returning true consumes the key so super does
        // not handle back again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getSupportFragmentManager().findFragmentByTag("LoadingStateFragment") != null) {
                finish();
            } else if (getSupportFragmentManager().findFragmentByTag("EmailFragment") != null) {
                EmailFragment fragment = (EmailFragment)
                        getSupportFragmentManager().findFragmentByTag("EmailFragment");
                EmailPresenter presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.clearView();
                }
            } else if (getSupportFragmentManager().findFragmentByTag("PSA Fragment") != null) {
                PsaFragment fragment = (PsaFragment)
                        getSupportFragmentManager().findFragmentByTag("PSA Fragment");
                fragment.confirmExit(false);
            } else {
                goBack();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        goBack();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by requestPhoneStatePermission. On a grant it calls that
        // method again, which now passes the check and opens the IVR screen. A denial, or an empty
        // result from a cancelled request, leaves the activity as it is.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPhoneStatePermission();
            }
        }
    }

    /**
     * Pops while more than one entry is on the back stack and finishes at one or zero, so the
     * first fragment is never popped away. For example, 2 entries pop to 1, and at 1 the activity
     * finishes.
     */
    public final void goBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            finish();
            return;
        }

        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    public static void startWithIvrMode(Context context, boolean ivrMode) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("ivr_mode", ivrMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * A null bundle or a missing ivr_mode key both start with ivrMode false.
     */
    public static void startFromBundle(Context context, Bundle bundle) {
        if (bundle != null) {
            startWithIvrMode(context, bundle.getBoolean("ivr_mode", false));
        } else {
            startWithIvrMode(context, false);
        }
    }

    /**
     * readIntent only accepts values above 0, so 0 or a negative id starts the activity with no
     * call id.
     */
    public static void startWithPstnCall(Context context, int pstnCallId) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("pstn_call_id", pstnCallId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * @note Do nothing
     */
    @Override
    public void setupViews() {

    }

    @Override
    public void openEntry() {
        // Each screen replaces the current fragment under a fixed tag; onKeyDown looks up the
        // loading and PSA tags by these exact strings.
        UjetUtils.replaceUjetFragment(this, new EntryFragment(), "EntryFragment");
    }

    @Override
    public void openWebPage() {
        // Index 0 is the top-level page; showMenu uses index 0 for its tag and its menu_id
        // argument in the same way.
        UjetUtils.replaceUjetFragment(
                this, new WebPageFragment(), WebPageFragment.createTag(0));
    }

    @Override
    public void showPsa() {
        UjetUtils.replaceUjetFragment(this, new PsaFragment(), "PSA Fragment");
    }

    @Override
    public void showChannels(boolean isInAppUjet) {
        ChannelFragment channelFragment = new ChannelFragment();

        Bundle bundle = new Bundle();
        // The fragment reads fetch_menu_details from its arguments, and showLoadingState passes
        // the same key.
        bundle.putBoolean("fetch_menu_details", isInAppUjet);
        channelFragment.setArguments(bundle);

        UjetUtils.replaceUjetFragment(
                this, channelFragment, "ChannelFragment");
    }

    @Override
    public boolean isEnabled() {
        // False once finishing or destroyed; onNewIntent checks this before asking for the phone
        // permission.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void showLoadingState(ChannelType type, boolean isInAppUjet) {
        LoadingStateFragment loadingStateFragment = new LoadingStateFragment();

        Bundle bundle = new Bundle();
        // Stores the enum constant's name, so the receiver has to map it back by that name;
        // renaming a constant changes the value.
        bundle.putString("channel_type", type.name());
        bundle.putBoolean("fetch_menu_details", isInAppUjet);
        loadingStateFragment.setArguments(bundle);

        UjetUtils.replaceUjetFragment(
                this, loadingStateFragment, "LoadingStateFragment");
    }

    @Override
    public boolean isBackStackEmpty() {
        // Counts zero entries as empty, while goBack already finishes at one entry.
        return this.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void showMenu(boolean areFaqAvailable, boolean clientHasActiveCallQueue) {
        MenuFragment menuFragment = new MenuFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("menu_id", 0);
        bundle.putBoolean("faq_status", areFaqAvailable);
        bundle.putBoolean("fetch_audible_messages", clientHasActiveCallQueue);
        menuFragment.setArguments(bundle);

        UjetUtils.replaceUjetFragment(
                this, menuFragment, MenuFragment.createTag(0));
    }

    @Override
    public boolean isChatServiceRunning() {
        return UjetUtils.isServiceRunning(this, UjetChatService.class);
    }

    @Override
    public boolean isCallServiceRunning() {
        return UjetUtils.isServiceRunning(this, UjetCallService.class);
    }

    @Override
    public void startCall(int pstnCallId) {
        // finish() only requests closing, so this context can still start the service afterwards;
        // the open* methods below hand off the same way.
        finish();
        UjetCallService.startCallById(this, pstnCallId);
    }

    @Override
    public void showPhoneNumberInput(CallCreateType callcreateType) {
        // The two trailing arguments are passed as null.
        PhoneNumberInputFragment fragment =
                PhoneNumberInputFragment.Companion.getFactory().newScheduledInstance(
                        callcreateType,
                        null,
                        null);
        UjetUtils.replaceUjetFragment(this, fragment, "PhoneNumberInputFragment");
    }

    @Override
    public void openChat() {
        finish();
        UjetChatActivity.Companion.start(this);
    }

    @Override
    public void openCall() {
        finish();
        UjetCallActivity.Companion.start(this);
    }

    @Override
    public void openScheduledCall() {
        finish();
        UjetScheduledCallActivity.start(this);
    }

    @Override
    public void openCsat() {
        finish();
        UjetCsatActivity.Companion.start(this);
    }

    @Override
    public boolean isEmpty() {
        return UjetUtils.hasNoUjetFragment(this);
    }

    @Override
    public void stopInAppIvr() {
        // Stops the service by class; when it is not running, stopService has nothing to stop.
        Intent intent = new Intent(this, UjetInAppIvrCallService.class);
        stopService(intent);
    }

    @Override
    public boolean isInAppIvrRunning() {
        return UjetUtils.isServiceRunning(this, UjetInAppIvrCallService.class);
    }

    @Override
    public void showErrorCode(int errorType, String errorMessage) {
        // Only logs the code and message; nothing is shown to the user here.
        Logger.warning("Session error %d: %s", errorType, errorMessage);
    }

    @Override
    public boolean applyLocale(String language) {
        // The title is set again only when the base class reports that the locale was applied.
        if (super.applyLocale(language)) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.ujet_greeting_navigation_title).toUpperCase());
            }
            return true;
        }
        return false;
    }

    @Override
    public void requestPhoneStatePermission() {
        // From API 31, READ_PHONE_STATE must be granted before IVR starts, and a request returns
        // here through onRequestPermissionsResult with code 1. On older versions, or once granted,
        // it opens UjetInAppIvrActivity and finishes.
        if (Build.VERSION.SDK_INT >= 31) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }
        }
        UjetInAppIvrActivity.start(this);
        finish();
    }

    /**
     * Returns true only when a call id was found. For example, data ?call_id=42&nonce=n1 gives
     * callId 42, nonce n1, fromLink true. With no usable link, an int extra pstn_call_id of 7
     * gives callId 7, fromLink false and nonce null.
     */
    public final boolean readIntent(Intent intent) {
        nonce = null;
        callId = null;
        fromLink = null;
        newCommState = null;

        // For a null intent the four reset fields stay null and the result is false.
        if (intent == null) {
            return false;
        }

        if (intent.hasExtra("ivr_mode")) {
            ivrMode = intent.getBooleanExtra("ivr_mode", false);
        }

        if (intent.hasExtra("new_comm_state")) {
            newCommState = intent.getBooleanExtra("new_comm_state", false);
        }

        boolean success = false;
        if (intent.getData() != null) {
            // fromLink is set as soon as data exists, even if parsing fails later; the pstn
            // fallback may then set it to false.
            fromLink = true;
            Uri uri = intent.getData();
            String parsedNonce = uri.getQueryParameter("nonce");
            int parsedCallId;
            // A missing call_id gives null, and parseInt throws NumberFormatException for null,
            // non-numeric or out-of-int-range text, so these all become 0 and are rejected.
            // Negative ids fail the > 0 check.
            try {
                String idStr = uri.getQueryParameter("call_id");
                parsedCallId = Integer.parseInt(idStr);
            } catch (NumberFormatException e) {
                parsedCallId = 0;
            }
            if (parsedCallId > 0 && parsedNonce != null) {
                callId = parsedCallId;
                nonce  = parsedNonce;
                success = true;
            }
        }

        // The pstn_call_id extra is read only when the link did not succeed, so a valid link wins
        // when both are present.
        if (!success) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int pstnCallId = extras.getInt("pstn_call_id", 0);
                if (pstnCallId > 0) {
                    callId = pstnCallId;
                    fromLink = false;
                    success = true;
                }
            }
        }

        return success;
    }
}
