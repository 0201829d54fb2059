/*
 * Fragment shown while ChannelMenuPresenter works out where a call, chat, email or other channel
 * request should go; it serves as that presenter's view and turns its requests into fragment
 * swaps, dialogs, activity launches, tracking events and finishing the host activity. onCreate
 * reads the arguments, builds the presenter and registers for dialog results, and onResume starts
 * the presenter. Dialog answers come back under the LoadingStateFragment key with request code
 * 1000 for the alert and 1007 for recording consent. Permission results with codes 1 and 3 resume
 * the call paths. VoIP checks read the availability object of the host UjetActivity.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

/**
 * Use this fragment to show loading state or other short call/chat operation
 */
public class LoadingStateFragment extends UjetBaseFragment
        implements ChannelMenuView, VoipAvailability.OnFinishedListener {

    /**
     * Chooses layout, background, titles and options menu. It stays null when there are no
     * arguments, and then every comparison fails, so the common layout and the support title are
     * used.
     */
    public ChannelType channelType;
    /**
     * Read from the arguments before the presenter is built, and handed to the presenter's
     * constructor only once.
     */
    public boolean fetchMenuDetails;
    public ChannelMenuPresenter presenter;
    /**
     * Set only after an external link has been launched. On the next onResume the host activity is
     * finished instead of starting the presenter again.
     */
    public boolean redirected = false;

    /* ****************************************************
     * ** LIFECYCLE METHODS
     * ****************************************************
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives ChannelNone. A string that names no ChannelType constant makes
            // valueOf throw IllegalArgumentException.
            channelType = getArguments().getString("channel_type") != null
                    ? ChannelType.valueOf(getArguments().getString("channel_type"))
                    : ChannelType.ChannelNone;
            fetchMenuDetails = getArguments().getBoolean("fetch_menu_details", false);
        }
        // Built in onCreate so it exists before onResume calls start. Each onCreate builds a new
        // one.
        presenter = new ChannelMenuPresenter(AppConfig.INSTANCE,
                LocalRepository.getInstance(getActivity(), AppConfig.INSTANCE),
                getCallManager(), this, getChatManager(),
                ServiceLocator.provideExecutor(),
                ServiceLocator.createStatusClient(getActivity()),
                ServiceLocator.createCallHistory(getActivity()),
                ServiceLocator.createSurveyRepository(getActivity()),
                ServiceLocator.createNotifier(getActivity()),
                ServiceLocator.createCallController(getActivity()),
                fetchMenuDetails);
        // Registered in onCreate so that answers from the alert and consent dialogs reach
        // handleConfirmationResult.
        registerResultListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Example: ChannelCall gets the call layout and ChannelChat the chat layout. Every other
        // value, including ChannelEmail, ChannelNone and null, gets the common layout.
        final int layoutId = channelType == ChannelType.ChannelCall
                ? R.layout.ujet_fragment_loading_state_call
                : channelType == ChannelType.ChannelChat
                ? R.layout.ujet_fragment_loading_state_chat
                : R.layout.ujet_fragment_loading_state_common;
        View view = inflater.inflate(layoutId, container, false);

        //Agent avatar
        CircleImageView agentAvatar = view.findViewById(R.id.agent_avatar);
        // Not every layout has an avatar view, so the null check lets those layouts skip this
        // step.
        if (getSettingsManager().getAvatarDrawable() != null && agentAvatar != null) {
            agentAvatar.setBackground(null);
            agentAvatar.setImageResource(android.R.color.transparent);
            agentAvatar.setImageDrawable(getSettingsManager().getAvatarDrawable());
        }

        // Any chat layout must contain divider_line; otherwise setBackgroundColor is called on
        // null and throws.
        if (channelType == ChannelType.ChannelChat) {
            view.setBackgroundColor(getSettingsManager().getBackgroundColor());
            //Divider
            LinearLayout divider = view.findViewById(R.id.divider_line);
            divider.setBackgroundColor(getSettingsManager().getDividerBackgroundColor());

        } else if (channelType == ChannelType.ChannelRedirectionWebsite
                || channelType == ChannelType.ChannelEmail) {
            view.setBackgroundColor(getSettingsManager().getBackgroundColor());
        } else {
            // Call layouts and any remaining channels take the themed background from UjetUtils
            // instead of a flat colour.
            UjetUtils.applyBackground(getSettingsManager(), view);
        }
        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            // Example: ChannelRedirectionWebsite shows the website text, ChannelEmail the email
            // text, and every other channel the common loading text.
            final String titleCustom = channelType == ChannelType.ChannelRedirectionWebsite
                    ? getString(R.string.ujet_loading_state_website)
                    : channelType == ChannelType.ChannelEmail
                    ? getString(R.string.ujet_loading_state_email)
                    : getString(R.string.ujet_loading_state_common);
            titleView.setText(titleCustom);
            UjetUtils.applyTypeface(getSettingsManager(), titleView);
            titleView.setTextColor(getSettingsManager().getTextColor());
        }

        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        // Example: ChannelVoiceMail shares the call title. ChannelRedirectionWebsite falls through
        // to the support title. The title is upper-cased before it is set.
        String title = channelType == ChannelType.ChannelChat
                ? getString(R.string.ujet_chat_title)
                : channelType == ChannelType.ChannelCall
                || channelType == ChannelType.ChannelVoiceMail
                ? getString(R.string.ujet_common_call)
                : channelType == ChannelType.ChannelEmail
                ? getString(R.string.ujet_channel_menu_email)
                : getString(R.string.ujet_common_support);

        if (getActivity() != null && isAdded()) {
            // The host must be a BaseActivity, or this cast throws ClassCastException.
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title.toUpperCase());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The early return keeps the presenter from running again once the user has come back from
        // a launched link.
        if (redirected) {
            // Close this fragment if we've been redirected
            // and user came back
            finish();
            return;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        // On call screens the action bar shows only while this fragment is resumed; onPause hides
        // it again.
        if (channelType == ChannelType.ChannelCall && activity != null &&
                activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
        presenter.start();
    }

    @Override
    public void onPause() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (channelType == ChannelType.ChannelCall && activity != null
                && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 matches requestCameraPermission and starts a call on the current menu with the
        // temporary_redirection tag. Code 1 matches showAudioPermissionRequest and starts an
        // instant call. If permission is refused, nothing happens. Both branches read currentMenu,
        // so the presenter must have set it before asking.
        if (requestCode == 3 && UjetUtils.hasAudioPermissions(getActivity())) {
            ChannelMenuPresenter presenter = this.presenter;
            presenter.startCall(presenter.currentMenu.id, "temporary_redirection");
        } else if (requestCode == 1 && UjetUtils.hasAudioPermissions(getActivity())) {
            ChannelMenuPresenter presenter = this.presenter;
            presenter.startInstantCall(presenter.currentMenu);
        }
    }

    @Override
    public void bindVoipAvailability() {
        // Outside a UjetActivity there is no availability object, so no listener is set and
        // onFinished is not triggered through it.
        if (getVoipAvailability() != null) {
            getVoipAvailability().listener = this;
        }
    }

    @Override
    public boolean isVoipAvailable() {
        // Without an availability object, VoIP counts as available here and quality checks pass in
        // checkVoipQuality, so the presenter goes on as if a test had succeeded.
        return getVoipAvailability() != null ? getVoipAvailability().finished : true;
    }

    @Override
    public boolean checkVoipQuality(double fallbackSensitivity) {
        return getVoipAvailability() != null ?
                getVoipAvailability().isTestAllowed(fallbackSensitivity) : true;
    }

    @Override
    public void onFinished() {
        ChannelMenuPresenter presenter = this.presenter;
        // The fallback branch runs only when the view is active and the quality check fails at the
        // fallback sensitivity. It goes to PSTN over the menu's enabled channels if fallback
        // numbers are allowed, and otherwise shows an error. An inactive view or a passed check
        // starts the instant call and saves the menu.
        if (presenter.view.isViewActive()
                && !presenter.view.checkVoipQuality(presenter.fallbackNumberSensitivity)) {
            if (presenter.useFallbackNumber) {
                presenter.fallbackToPstn(presenter.currentMenu.getOrCreateChannels().getEnabledChannels());
            } else if (presenter.view.isViewActive()) {
                presenter.view.showNoDataConnectivityError();
            }
        } else {
            co.lorbemex.android.clean.entity.menu.Menu menu = presenter.currentMenu;
            presenter.startInstantCall(menu);
            presenter.saveSelectedMenu(menu);
        }
    }

    /**
     * Properly finishes current fragment
     */
    @Override
    public void finish() {
        // Finishes the whole host activity, not just this fragment.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Cleared first so items added earlier by the activity or by another inflation do not pile
        // up.
        menu.clear();
        if (channelType == ChannelType.ChannelChat) {
            inflater.inflate(R.menu.ujet_menu_chat, menu);
            // Keeps the first item of the chat menu visible but disabled on this loading screen.
            menu.getItem(0).setEnabled(false);
        } else {
            inflater.inflate(R.menu.ujet_menu_exit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit finishes the host activity. Every other item, home/up included, goes to the
        // superclass.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isViewActive() {
        // True only while the fragment is attached. The presenter checks this before it calls back
        // into the view.
        return isAdded();
    }

    @Override
    public boolean hasEmailClient() {
        Context activity = getActivity();
        if (activity == null) {
            return false;
        }
        // The result is true when at least one installed activity accepts ACTION_SEND with the
        // message/rfc822 type, which stands here for having an email client.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    @Override
    public boolean hasRecordAudioPermission() {
        return getActivity() != null
                && UjetUtils.hasAudioPermissions(getActivity());
    }

    @Override
    public boolean hasCameraPermission() {
        return getActivity() != null
                && UjetUtils.hasAudioPermissions(getActivity());
    }

    @Override
    public void showAudioPermissionRequest() {
        // Code 1 brings the result back to the instant-call branch of onRequestPermissionsResult.
        UjetUtils.requestAudioPermissions(this, 1);
    }

    @Override
    public void requestCameraPermission() {
        // Code 3 brings the result back to the startCall branch of onRequestPermissionsResult.
        UjetUtils.requestAudioPermissions(this, 3);
    }

    @Override
    public void finishWithCallId(int callId) {
        Activity activity = getActivity();
        // Only while attached; when detached, the call id is dropped and the chat service is not
        // started.
        if (activity != null && isAdded()) {
            activity.finish();
            UjetChatService.start(activity, callId);
        }
    }

    @Override
    public void showPsaFragmentWithText(ChannelType channelType,
                                        String psaText,
                                        final String psaBannerId) {
        UjetUtils.replaceFragment(this,
                PsaFragment.newInstance(channelType, psaText, psaBannerId),
                "PSA Fragment");
    }

    @Override
    public void showPsaFragment(ChannelType channelType, int menuId, String psaText) {
        UjetUtils.replaceFragment(this,
                PsaFragment.Companion.newInstance(channelType, menuId, psaText),
                "PSA Fragment");
    }

    @Override
    public void showMessageFragment(final String message, final String channelType) {
        UjetUtils.replaceFragmentAfterPop(this,
                MessageFragment.newInstance(message, channelType), "MessageFragment");
    }

    @Override
    public void showEmailFragment(String channelNameTextChat, String channelName) {

        // Tracking runs first, while the fragment is still attached, because deflectToEmail
        // returns early once it is detached.
        deflectToEmail(channelNameTextChat,channelName);
        UjetUtils.replaceFragment(this,
            EmailFragment.Factory.newInstance(channelNameTextChat, channelName),
            "EmailFragment");
    }

    @Override
    public void showMenuDisabledError() {
        // Both errors go through showAlertDialog, so an OK from the user returns as request 1000
        // and finishes the screen.
        showAlertDialog(getString(R.string.ujet_menu_disabled));
    }

    @Override
    public void showNoDataConnectivityError() {
        showAlertDialog(getString(R.string.ujet_error_insufficient_data_connectivity));
    }


    @Override
    public void sendEmailAndFinish(String textChat,String channelName, String deflection) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Tracking runs before finish. The subject puts the channel name in brackets, for example
        // Billing becomes [Billing], and that is placed into the subject string resource.
        deflectToEmail(textChat,deflection);
        activity.finish();
        String subject = String.format("[%s]", channelName);
        UjetUtils.sendEmail(activity,textChat,getString(R.string.ujet_email_subject, subject));
    }

    public final void deflectToEmail(String textChat,String deflection) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // The deflection event is sent only when the reason is not empty. The email-selected event
        // is sent every time the attach check passes.
        if (!TextUtils.isEmpty(deflection))
        ServiceLocator.createCallController(activity).trackDeflectionToEmail("deflected", textChat, deflection, "email");

        ServiceLocator.createCallController(activity)
                .trackEmailSelected(textChat,deflection);
    }



    public final void registerResultListener() {
        // Listens on the parent fragment manager, the same one the alert and consent dialogs are
        // shown on, so their results under this key arrive here.
        getParentFragmentManager().setFragmentResultListener("LoadingStateFragment", this, this::handleConfirmationResult);
    }

    private void handleConfirmationResult(String requestTag, Bundle data) {
        // Drops any result posted under a different key.
        if (!"LoadingStateFragment".equals(requestTag)) {
            return;
        }
        // Missing keys read as 0, which matches neither 1000 nor 1007, so such a result is
        // ignored.
        int request = data.getInt("request_code");
        int result = data.getInt("result_code");

        // 1000 is the alert dialog's code. An OK finishes the host activity when the view is
        // active; any other result is ignored.
        if (request == 1000) {
            if (result == Activity.RESULT_OK) {
                ChannelMenuPresenter presenter = this.presenter;
                if (presenter.view.isViewActive()) {
                    presenter.view.finish();
                }
            }

        } else if (request == 1007) {
            if (result == Activity.RESULT_OK) {
                if (data.getBoolean("extras_first_button_clicked", false)) {
                    presenter.onRecordingPermissionResult(true);
                } else if (data.getBoolean("extras_second_button_clicked", false)) {
                    presenter.onRecordingPermissionResult(false);
                }
            } else if (result == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void showVoiceMailCall(final int voiceMailMenuId, final String voiceMailReason) {
        showVoiceMailDeflection(voiceMailMenuId, voiceMailReason);
    }

    @Override
    public void showVoiceMailFromPrefs() {
        Context activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        SharedPreferences settings = InternalData.store.getPreferences(applicationContext);
        // A missing menu_id reads as Integer.MIN_VALUE and a missing reason as null, and both are
        // passed on unchanged.
        final int menuId = settings.getInt("menu_id", Integer.MIN_VALUE);
        final String reason = settings.getString("voice_mail_reason", null);
        showVoiceMailDeflection(menuId, reason);
    }

    public final void showVoiceMailDeflection(final int voiceMailMenuId
        , final String voiceMailReason) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // Finishes first. The deflection event is then sent only for a non-empty reason, and the
        // menu call service starts with the finishing activity as its context.
        activity.finish();
        if (!TextUtils.isEmpty(voiceMailReason)) {
            ServiceLocator.createCallController(activity)
                .sendEvent("deflected", voiceMailReason, "voicemail");
        }
        UjetCallService.Companion.startMenuCall(activity, voiceMailMenuId, voiceMailReason);
    }

    @Override
    public void showScheduleTimePicker(boolean useActivity, String deflectionReason) {
        // With a null pageName, trackDeflection sends the generic deflected event. It does nothing
        // when detached, even before the activity branch checks that.
        if (!TextUtils.isEmpty(deflectionReason)) {
            trackDeflection(deflectionReason, "scheduled_call", null);
        }
        // useActivity replaces this screen with a separate time-picker activity; otherwise the
        // picker fragment replaces this one in place.
        if (useActivity) {
            Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }
            activity.finish();
            UjetScheduleTimePickerActivity.LAUNCHER.start(activity, deflectionReason);
        } else {
            UjetUtils.replaceFragment(this,
                    ScheduleTimePickerFragment.Companion.newInstance(deflectionReason),
                    "ScheduleTimePickerFragment");
        }
    }

    @Override
    public void showNoEmailClientError() {
        Toast.makeText(getActivity(), R.string.ujet_error_no_email_client,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRecordingConsentDialog() {
        Context context = getActivity();
        if (context == null || !isAdded()) {
            return;
        }

        // Puts the app name into the HTML description, then turns it into plain text with
        // fromHtml, so the markup does not appear in the dialog.
        String message = Html.fromHtml(getString(R.string.ujet_ask_to_record_description,
                UjetUtils.getAppName(context.getApplicationContext()))).toString();
        String title = getString(R.string.ujet_channel_title);

        String yes = getString(R.string.ujet_common_yes);
        String no = getString(R.string.ujet_common_no);
        // Request 1007 under the LoadingStateFragment key sends the user's answer to
        // handleConfirmationResult.
        ConfirmationDialogFragment
                .Companion
                .create("LoadingStateFragment", 1007,
                title, message, yes, no)
                .show(getParentFragmentManager(),"Confirmation Dialog Fragment");
    }

    @Override
    public void openDeflectionUrl(String url) {
        Context activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        // Stores the URL through the InternalData store with the application context; nothing is
        // launched here.
        InternalData.store.setRecordingPermissionStatus(url, appContext);
    }

    @Override
    public void openExternalDeflection(final int deflectionMenuId
        , final String deflectionUrl) {
        Context activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        // Saves the menu id and URL through the same store, again without opening anything.
        InternalData.store.saveMenuState(deflectionMenuId, deflectionUrl, appContext);
    }

    @Override
    public void openDeflectionLink(final String link, final String deflectionReason) {
        Context activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // Tracking runs before the launch, so it is sent even when no app can open the link.
        // redirected is set only after startActivity returns, so a failed launch leaves the
        // presenter running on the next resume.
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            ServiceLocator.createCallController(activity)
                .trackExternalLink(link, deflectionReason);
            startActivity(openLinkIntent);
            redirected = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in external deflection link");
        }
    }

    @Override
    public void openUrl(final String url) {
        // A URI no app can handle shows a toast and leaves this screen open.
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(openLinkIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in url redirect");
            return;
        }
        // Only a successful launch gets here, and it closes the host activity.
        finish();
    }

    public final void trackDeflection(final String deflectionReason
            , final String deflectionChannel, final String pageName) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // A null or empty page name sends a generic deflected event with the reason and channel.
        // Otherwise a phone deflection is tracked with the fixed over_capacity reason and the page
        // name.
        if (TextUtils.isEmpty(pageName)) {
            ServiceLocator.createCallController(activity)
                    .sendEvent("deflected", deflectionReason, deflectionChannel);
        } else {
            ServiceLocator.createCallController(activity)
                    .trackDeflectionToPhone("deflected", "over_capacity", deflectionChannel, pageName);
        }
    }

    @Override
    public void showPhoneNumberInput(final CallCreateType callType, final String deflectionReason,
                                     final boolean showAllowContactDialog, final String deflectionChannel) {
        // A non-empty deflectionReason arrives in trackDeflection as the page name, which selects
        // its phone-deflection branch.
        trackDeflection(deflectionChannel, "phone", deflectionReason);
        UjetUtils.replaceFragment(this,
                PhoneNumberInputFragment.Companion.getFactory().newIvrInstance(callType,
                        deflectionReason, showAllowContactDialog, deflectionChannel),
                "PhoneNumberInputFragment");
    }

    @Override
    public void showPhoneNumberInputDefault(final CallCreateType callType
            , final String deflectionReason, final String deflectionChannel) {
        // Same as showPhoneNumberInput, with the allow-contact dialog always off.
        trackDeflection(deflectionChannel, "phone", deflectionReason);
        UjetUtils.replaceFragment(this,
                PhoneNumberInputFragment.Companion.getFactory()
                .newIvrInstance(callType, deflectionReason, false, deflectionChannel),
                "PhoneNumberInputFragment");
    }

    @Override
    public void restartActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            // The intent is read before finish and relaunched from this fragment, which opens a
            // new activity with the same extras.
            Intent intent = activity.getIntent();
            activity.finish();
            startActivity(intent);
        }
    }

    public final void showAlertDialog(final String errorText) {
        // Skipped when detached, because getParentFragmentManager would throw. Request 1000 under
        // the LoadingStateFragment key sends an OK back to handleConfirmationResult.
        if (!isAdded()) {
            return;
        }

        AlertDialogFragment dialogFragment = AlertDialogFragment
                .Companion
                .newErrorWithRequestInstance(errorText, "LoadingStateFragment", 1000);
        dialogFragment.show(getParentFragmentManager(), "AlertDialogFragment");
    }

    public final VoipAvailability getVoipAvailability() {
        Activity activity = getActivity();
        // Returns null for any other host, or when detached; callers treat null as VoIP being
        // available.
        if (activity instanceof UjetActivity) {
            return ((UjetActivity) activity).voipAvailability;
        }
        return null;
    }
}
