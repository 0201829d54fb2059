/*
 * Shows a single-choice list of menu entries and hands selection and navigation to a
 * MenuController built in onCreate. It also implements the ChatView callbacks that the controller
 * calls to swap screens, open links, start a call or chat, or finish the host activity. The picker
 * writes the tapped position into the controller's selectedIndex, and the Next button, permission
 * results and dialog results read it together with pendingMenus to choose a menu. Dialog outcomes
 * come back through a fragment result listener keyed "MenuFragment", with request codes 1000, 1003
 * and 1010. After an external link is opened, a five-minute handler timer and onResume decide
 * between finishing and asking the user; on every other resume the controller is started again.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.MenuScreenPresenter;
import co.lorbemex.android.UjetBaseFragment;
import co.lorbemex.android.ChatView;
import co.lorbemex.android.NamedValue;
import co.lorbemex.android.Logger;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;
import co.lorbemex.android.InternalData;
import co.lorbemex.android.MenuController;
import co.lorbemex.android.ProfileLoadCallback;
import co.lorbemex.android.MessageFragment;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MenuFragment extends UjetBaseFragment implements ChatView {
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). If the user stays away from an opened
     * external link longer than this, onResume finishes the activity instead of showing the
     * follow-up dialog.
     */
    public static final Long EXTERNAL_LINK_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Read from the "fetch_audible_messages" argument in onCreate and passed to the controller;
     * stays false when there are no arguments.
     */
    public boolean fetchAudibleMessages;
    public Picker picker;
    public FancyButton nextButton;
    /**
     * Always a MenuController, built in onCreate; the other methods cast it to reach fields such
     * as selectedIndex and pendingMenus.
     */
    public MenuScreenPresenter presenter;
    public TextView stateView;
    public boolean faqStatus = false;
    /**
     * Set only after showEmailDialog has launched a viewer; onResume reads it and resets it.
     */
    public boolean externalLinkOpened = false;
    /**
     * Set by the delayed runnable once EXTERNAL_LINK_DELAY_MILLIS has passed; cleared together
     * with externalLinkOpened in onResume.
     */
    public boolean externalLinkTimedOut = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; startVoicemailCall asks it whether the
     * device is offline.
     */
    public final NetworkMonitor connectivityMonitor = new NetworkMonitor();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * carries only the external-link timeout, and onResume and onDestroy remove all of its
     * callbacks.
     */
    public final Handler handler = new Handler();

    @SuppressWarnings("unused")
    @Keep
    public MenuFragment() {
        // Do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any controller or monitor is created when there is no host activity or
        // context.
        if (getActivity() == null || getContext() == null) {
            finish();
            return;
        }

        Bundle arguments = getArguments();
        // The menu id defaults to 0 when there are no arguments or the key is absent; the two
        // flags default to false.
        int menuId = 0;
        if (arguments != null) {
            menuId = arguments.getInt("menu_id", 0);
            faqStatus = arguments.getBoolean("faq_status", false);
            fetchAudibleMessages = arguments.getBoolean("fetch_audible_messages", false);
        }
        // The controller receives this fragment as its view, together with the menu id, both flags
        // and services from ServiceLocator, and it drives the ChatView methods below.
        presenter = new MenuController(
                AppConfig.INSTANCE,
                getChatManager(),
                LocalRepository.getInstance(getContext(), AppConfig.INSTANCE),
                getCallManager(),
                this,
                menuId,
                faqStatus,
                fetchAudibleMessages,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createStatusClient(getActivity()),
                ServiceLocator.createMessageSender(getActivity()),
                ServiceLocator.createSurveyRepository(getActivity()),
                ServiceLocator.createNotifier(getActivity()),
                ServiceLocator.createCallHistory(getActivity()),
                ServiceLocator.createSocketClient(getActivity()),
                ServiceLocator.createRecorder(getActivity()),
                ServiceLocator.createCallController(getActivity()));

        // Paired with the unregister call in onDestroy.
        connectivityMonitor.register(getActivity());
        // Uses this fragment as the lifecycle owner, so dialog results are delivered only while it
        // is at least started. Registering it in onCreate means results from dialogs shown later
        // are not lost.
        registerResultListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSaveInstance) {
        // Inflated without attaching; the container attaches the returned view.
        final View view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        UjetUtils.applyBackground(getSettingsManager(), view);

        // Picker that lists menu items.
        picker = (Picker) view.findViewById(R.id.picker);
        // Both overloads only store the tapped position in the controller; color and text are
        // ignored. Nothing opens until Next is pressed.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemPicked(int selectedColor, int position, String text) {
                ((MenuController) presenter).selectedIndex = position;
            }

            @Override
            public void onItemPicked(int position) {
                ((MenuController) presenter).selectedIndex = position;
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title_view);
        UjetUtils.applyTypeface(getSettingsManager(), title);
        title.setTextColor(getSettingsManager().primaryTextColor());
        title.setText(getString(R.string.ujet_menu_title));

        TextView description = (TextView) view.findViewById(R.id.description);
        UjetUtils.applyTypeface(getSettingsManager(), description);
        description.setTextColor(getSettingsManager().getTextSecondaryColor());
        description.setText(R.string.ujet_menu_description);

        nextButton = (FancyButton) view.findViewById(R.id.next_button);
        nextButton.setText(getString(R.string.ujet_common_next));
        UjetUtils.stylePrimaryButton(getSettingsManager(), nextButton);
        // Next goes through onNextClicked, which decides between opening the selected menu and
        // reloading.
        nextButton.setOnClickListener(clickedView -> onNextClicked(clickedView));

        // Shows a loading text while the picker is hidden (markRead); showChatItems hides it
        // again.
        stateView = (TextView) view.findViewById(R.id.state);
        stateView.setTextColor(getSettingsManager().getTextSecondaryColor());

        // Without this, onCreateOptionsMenu would not be called and the exit item would not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectivityMonitor.unregister();
        // Passing null removes every pending callback, so the link timeout cannot fire after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view. setSendEnabled, markRead and showChatItems
        // dereference them, so they need a live view.
        picker = null;
        nextButton = null;
        stateView = null;
    }

    @Override
    public void refresh() {
        // Calls the base class implementation directly; this class's own applyGreetingTitle
        // override does nothing.
        super.applyGreetingTitle();
    }

    @Override
    public void showMenuDisabled() {
        // Shows the alert only while enabled and when no "AlertDialogFragment" is already shown,
        // so repeated calls do not stack dialogs. Key "MenuFragment" with code 1000 routes the
        // dismissal to onFragmentResult, which finishes the activity on either OK or cancel.
        if (isEnabled() && getParentFragmentManager().findFragmentByTag("AlertDialogFragment") == null) {
            String message = getString(R.string.ujet_menu_disabled);
            AlertDialogFragment.Companion.newErrorWithRequestInstance(message, "MenuFragment", 1000)
                    .show(getParentFragmentManager(), "AlertDialogFragment");
        }
    }

    @Override
    public void setInputEnabled(boolean enable, String uploadToken) {
        // A deflection event is sent only when there is a token.
        if (!TextUtils.isEmpty(uploadToken)) {
            trackDeflected(uploadToken, "scheduled_call", null);
        }

        // When enable is true, the host activity is finished and the time picker activity is
        // started from it. When false, the picker replaces this fragment inside the current
        // activity.
        if (enable) {
            // The time picker runs in its own activity, so the current one is finished first.
            final Activity activity = getActivity();
            // Returns before finishing anything when the fragment is detached or its state is
            // saved.
            if (activity == null || !isEnabled()) return;

            activity.finish();

            UjetScheduleTimePickerActivity.LAUNCHER.start(activity, uploadToken);
        } else {
            ScheduleTimePickerFragment fragment = ScheduleTimePickerFragment.Companion.newInstance(uploadToken);
            UjetUtils.replaceFragment(this, fragment, "ScheduleTimePickerFragment");
        }
    }

    @Override
    public void showImagePicker() {
        // Request code 3; onRequestPermissionsResult opens the selected pending menu if audio
        // permission is then held.
        UjetUtils.requestAudioPermissions(this, 3);
    }

    @Override
    public void showUnreadCount(int count) {
        final Activity activity = getActivity();

        if (activity == null || !isEnabled()) return;

        // The finished Activity is still used as the Context for starting the chat service, along
        // with the count.
        activity.finish();

        UjetChatService.start(activity, count);
    }

    @Override
    public void scrollToBottom() {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        // The HTML string is formatted with the app name and flattened to plain text for the
        // dialog body.
        String message = Html.fromHtml(getString(R.string.ujet_ask_to_record_description,
                UjetUtils.getAppName(context.getApplicationContext()))).toString();

        String title = getString(R.string.ujet_channel_title);
        String positiveLabel = getString(R.string.ujet_common_yes);
        String negativeLabel = getString(R.string.ujet_common_no);

        // Request code 1003. In onFragmentResult the first button calls
        // askRecordingPermission(true), the second calls askRecordingPermission(false), and a
        // cancel may finish the activity.
        ConfirmationDialogFragment
                .Companion.create(
                        "MenuFragment",
                        1003,
                        title,
                        message,
                        positiveLabel,
                        negativeLabel
                )
                .show(getParentFragmentManager(), "Confirmation Dialog Fragment");
    }

    @Override
    public void hideSendButton() {
        // Pops the top entry of the parent manager's back stack.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached or its state is already saved.
        if (activity == null || !isEnabled()) return;

        activity.finish();
    }

    @Override
    public void showChannels(int menuId) {
        // Replaces this fragment with a ChannelFragment whose "fetch_menu_details" argument is
        // false.
        ChannelFragment fragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fetch_menu_details", false);
        fragment.setArguments(bundle);

        UjetUtils.replaceFragment(this, fragment, "ChannelFragment");
    }

    public static String createTag(int menuId) {
        // For example, createTag(42) gives "MenuFragment_42". Locale.ENGLISH keeps the digits
        // ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "MenuFragment_%d", menuId);
    }

    @Override
    public boolean isEnabled() {
        // True only while attached and before onSaveInstanceState. Most UI actions check it
        // because fragment transactions and dialogs cannot be committed after the state is saved.
        return isAdded() && !isStateSaved();
    }

    @Override
    public void showAgentTyping() {
        String message = getString(R.string.ujet_error_server);

        // The string is resolved before the guard; the toast appears only while enabled.
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isWithinLimit(double maxRecordingLimitMillis) {
        FragmentActivity activity = getActivity();
        // Only a UjetActivity host carries a VoipAvailability. Any other host, or a null field,
        // makes this return true.
        if (activity instanceof UjetActivity) {
            VoipAvailability voipAvailability = ((UjetActivity) activity).voipAvailability;
            if (voipAvailability != null) {
                return voipAvailability.isTestAllowed(maxRecordingLimitMillis);
            }
        }
        return true;
    }

    @Override
    public void appendMessage(ChannelType channelType, int nodeId, String content) {
        // Replaces this fragment with a PsaFragment built from the channel, node id and content.
        PsaFragment fragment = PsaFragment.Companion.newInstance(channelType, nodeId, content);
        UjetUtils.replaceFragment(this, fragment, "PSA Fragment");
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        // The two states mirror each other: an enabled button hides its indicator, and a disabled
        // one shows it.
        nextButton.setEnabled(isEnabled);
        nextButton.setIndicatorVisible(!isEnabled);
    }

    @Override
    public void appendSystemMessage(ChannelType fromChannel, String name,
                                    String email, String message) {
        // Replaces this fragment with a PsaFragment built from the channel, email and message.
        PsaFragment fragment = PsaFragment.Companion.newInstance(fromChannel, email, message);
        UjetUtils.replaceFragment(this, fragment, "PSA Fragment");
    }

    @Override
    public boolean isChatActive() {
        // True when audio permissions are granted; isAttachmentAllowed makes the same check.
        return UjetUtils.hasAudioPermissions(getActivity());
    }

    @Override
    public void setUnreadBadge(int badge) {
        // Swaps in a new MenuFragment whose menu id is badge, tagged accordingly; for example,
        // badge 7 gives the tag "MenuFragment_7".
        UjetUtils.replaceFragment(this, MenuFragment.newInstance(badge), createTag(badge));
    }

    @Override
    public void showKeyboard() {
        // Adds a WebPageFragment with "faq_type" set to true on top of this one instead of
        // replacing it. The back stack entry carries this fragment's tag, so Back returns here.
        WebPageFragment webPageFragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("faq_type", true);
        webPageFragment.setArguments(args);

        String tag = WebPageFragment.createTag(0);

        FragmentManager fm = getFragmentManager();
        // commitAllowingStateLoss lets the transaction go through even after the state is saved,
        // so this path does not check isEnabled.
        if (isAdded() && fm != null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, webPageFragment, tag)
                    .addToBackStack(getTag())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void hideTypingIndicator() {
        // Restarts the host by finishing it and starting its own intent again.
        final Activity activity = getActivity();
        if (activity == null) return;
        Intent menuIntent = activity.getIntent();
        activity.finish();
        startActivity(menuIntent);
    }

    @Override
    public void applyGreetingTitle() {
        // No-op
    }

    @Override
    public void showMenuUpdate() {
        // Request code 1. When permission is granted the controller is started; otherwise a denial
        // toast is shown.
        UjetUtils.requestAudioPermissions(this, 1);
    }

    @Override
    public void showCallSummary(CallCreateType scheduled,
                                String dateFull, String uploadToken) {
        // dateFull is passed as the reason, so when it is non-empty it is reported instead of the
        // upload token.
        trackDeflected(uploadToken, "phone", dateFull);

        PhoneNumberInputFragment fragment = PhoneNumberInputFragment.Companion.getFactory().newIvrInstance(scheduled, dateFull, false, uploadToken);
        UjetUtils.replaceFragment(this, fragment, "PhoneNumberInputFragment");
    }

    @Override
    public void showDialogWithAction(String uploadToken, String expanded, String reason) {
        Context context = getActivity();
        if (context == null) return;

        // Tracks the email choice before the mail is composed. The subject wraps expanded in
        // brackets, so "abc" becomes "[abc]" inside the subject string.
        trackEmailDeflected(uploadToken, reason);

        String subject = context.getString(R.string.ujet_email_subject, String.format("[%s]", expanded));
        UjetUtils.sendEmail(context, uploadToken, subject);
    }

    @Override
    public void showEmailDialog(String presentation, String reason) {
        final Context context = getActivity();

        if (context == null || !isEnabled()) return;

        // presentation is parsed as a URL. The link is tracked before the launch, so it is
        // recorded even if no app can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(presentation));
        try {
            ServiceLocator.createCallController(context).trackExternalLink(presentation, reason);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On failure the method returns before setting the flag, so the next onResume takes
            // the normal path.
            Toast.makeText(context.getApplicationContext(), R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in external deflection link");
            return;
        }
        // The flag and the five-minute timer let onResume tell whether the user came back in time.
        externalLinkOpened = true;
        handler.postDelayed(this::markExternalLinkTimedOut, EXTERNAL_LINK_DELAY_MILLIS);
    }

    @Override
    public void showDialog(String uploadToken, String reason) {
        trackEmailDeflected(uploadToken, reason);
        // Records the email deflection, then replaces this fragment with an EmailFragment built
        // from the token and reason.
        UjetUtils.replaceFragment(this, EmailFragment.Factory.newInstance(uploadToken, reason), "EmailFragment");
    }

    @Override
    public void showFileDialog(String uploadToken, String reason) {
        // Replaces this fragment with a MessageFragment built from the token and reason; no event
        // is tracked here.
        UjetUtils.replaceFragment(this, MessageFragment.newInstance(uploadToken, reason), "MessageFragment");
    }

    @Override
    public void showStatusMessage(int statusCode, String message) {
        // statusCode is handed to startVoicemailCall as its first argument.
        startVoicemailCall(statusCode, message);
    }

    @Override
    public void showUploadedFile(String url) {
        Activity activity = getActivity();
        if (activity == null || !isEnabled()) return;

        // The host is finished only after a viewer has started; if none exists, a toast is shown
        // and the activity stays.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in uploaded file link");
            return;
        }

        activity.finish();
    }

    @Override
    public void showNotice(int statusCode, String message) {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        Context appCtx = context.getApplicationContext();
        // The application context is used for the write so the store is not tied to this activity.
        InternalData.store.saveMenuState(statusCode, message, appCtx);
    }

    @Override
    public void showRetry() {
        // No-op
    }

    @Override
    public void showTypingIndicator() {
        // The string is looked up before the guard; the no-email-client toast appears only while
        // enabled.
        final String message = getString(co.lorbemex.android.R.string.ujet_error_no_email_client);

        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void markRead() {
        // Loading state: Next is disabled with its indicator shown, and the picker becomes
        // INVISIBLE (keeping its layout space) while the loading text shows. showChatItems
        // reverses this.
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);

        picker.setVisibility(View.INVISIBLE);

        stateView.setText(R.string.ujet_common_loading);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * The id stored under "menu_id" is the one onCreate reads back.
     */
    public static MenuFragment newInstance(int menuId) {
        MenuFragment menuFragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("menu_id", menuId);
        menuFragment.setArguments(bundle);

        return menuFragment;
    }

    @Override
    public void showToast(String message) {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        Context appCtx = context.getApplicationContext();
        // Stores message through setRecordingPermissionStatus, using the application context.
        InternalData.store.setRecordingPermissionStatus(message, appCtx);
    }

    @Override
    public void showChatItems(List<NamedValue> items, int selectedIndex) {
        // Only each NamedValue's value is displayed. Picker positions equal indexes into items, in
        // the same order.
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            values.add(items.get(i).value);
        }

        PickerSettings.Builder builder = new PickerSettings.Builder();
        builder.color = getSettingsManager().getPrimaryColor();
        builder.items = values;
        // Sets only the picker's initial highlight. The controller's selectedIndex changes only
        // when the user taps.
        builder.selectedIndex = selectedIndex;
        PickerSettings settings = new PickerSettings(builder);
        picker.setSettings(settings);

        UjetUtils.stylePicker(getSettingsManager(), picker);

        picker.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showUploadedFile() {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        Context appCtx = context.getApplicationContext();
        SharedPreferences prefs = InternalData.store.getPreferences(appCtx);
        // Integer.MIN_VALUE stands in for an absent menu id. A missing reason is null, so
        // startVoicemailCall sends no deflected event.
        int menuId = prefs.getInt("menu_id", Integer.MIN_VALUE);
        String reason = prefs.getString("voice_mail_reason", null);

        startVoicemailCall(menuId, reason);
    }

    @Override
    public void showCamera() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Needs only an activity for the toast, so this method does not check isEnabled.
        Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isAttachmentAllowed() {
        return UjetUtils.hasAudioPermissions(getActivity());
    }

    @Override
    public boolean hasAttachment() {
        final Context context = getActivity();
        if (context == null) return false;

        // Looks for apps that accept ACTION_SEND with type "message/rfc822"; the result is true
        // when at least one matches.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(emailIntent, 0).size() > 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the exit item as the only entry this fragment contributes.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    public final void registerResultListener() {
        // The key "MenuFragment" is the request key passed to every dialog shown here.
        getParentFragmentManager().setFragmentResultListener("MenuFragment", this, this::onFragmentResult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The exit item finishes the host, subject to the isEnabled guard in finish.
        if (id == R.id.ujet_menu_item_exit) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 3 with permission granted opens pendingMenus[selectedIndex] only when the index is
        // in range. For example, index 2 with 3 menus opens the third; index -1 or 3 does nothing.
        // Code 3 without permission does nothing.
        if (requestCode == 3
                && UjetUtils.hasAudioPermissions(getActivity())) {
            MenuController controller = (MenuController) presenter;
            int selectedIndex = controller.selectedIndex;
            if (selectedIndex >= 0) {
                co.lorbemex.android.clean.entity.menu.Menu[] menus = controller.pendingMenus;
                if (menus != null && menus.length > selectedIndex) {
                    controller.navigateToMenu(menus[selectedIndex]);
                }
            }
        } else if (requestCode == 1) {
            if (UjetUtils.hasAudioPermissions(getActivity())) {
                ((MenuController) presenter).start();
            } else {
                final Context context = getActivity();
                // The denial toast is shown only while enabled.
                if (context == null || !isEnabled()) return;

                Toast.makeText(context, R.string.ujet_error_ujet_audio_permission_denied_android, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onNextClicked(View view) {
        MenuController controller = (MenuController) presenter;
        // Opens the selected menu when pendingMenus exists and 0 ≤ selectedIndex < length;
        // otherwise falls back to loadMenuOrRoot. For example, with 4 menus and index 4, it
        // reloads.
        co.lorbemex.android.clean.entity.menu.Menu[] menus = controller.pendingMenus;
        if (menus != null) {
            int selectedIndex = controller.selectedIndex;
            if (menus.length > selectedIndex && selectedIndex >= 0) {
                controller.loadAndOpenMenu(menus[selectedIndex]);
                return;
            }
        }
        controller.loadMenuOrRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from an external deflection link
        if (externalLinkOpened) {
            // Cancels the timeout, then copies and resets both flags before acting, so the next
            // resume takes the normal path.
            handler.removeCallbacksAndMessages(null);
            boolean timedOut = externalLinkTimedOut;
            externalLinkOpened = false;
            externalLinkTimedOut = false;
            // Past the five-minute window the activity just finishes. Inside it, a confirmation
            // with code 1010 asks what to do, using the message as its title and no body.
            if (timedOut) {
                finish();
            } else if (getActivity() != null && isEnabled()) {
                String message = getString(R.string.ujet_external_deflection_link_message);
                String that = getString(R.string.ujet_common_yes);
                String other = getString(R.string.ujet_common_no);
                ConfirmationDialogFragment
                        .Companion.create(
                                "MenuFragment",
                                1010,
                                message,
                                null,
                                that,
                                other
                        )
                        .show(getParentFragmentManager(), "Confirmation Dialog Fragment");
            }
        } else {
            ((MenuController) presenter).start();
        }
    }

    private void onFragmentResult(String requestKey, Bundle args) {
        // Results for any other key are ignored.
        if (!"MenuFragment".equals(requestKey)) {
            return;
        }

        // Missing keys read as 0, which matches none of the request codes handled below.
        int requestCode = args.getInt("request_code");
        int resultCode = args.getInt("result_code");

        // Code 1000, from the disabled-menu alert: both OK and cancel finish through the
        // controller's view when it is enabled.
        if (requestCode == 1000
                && (resultCode == Activity.RESULT_OK
                || resultCode == Activity.RESULT_CANCELED)) {
            final MenuController controller = ((MenuController) presenter);
            if (controller.viewHolder.isEnabled()) {
                controller.viewHolder.finish();
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                if (args.getBoolean("extras_first_button_clicked", false)) {
                    ((MenuController) presenter).askRecordingPermission(true);
                } else if (args.getBoolean("extras_second_button_clicked", false)) {
                    ((MenuController) presenter).askRecordingPermission(false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                MenuController controller = ((MenuController) presenter);
                // A cancel finishes only when the controller is on a leaf menu with a single
                // channel.
                if (controller.isLeafMenu && controller.singleChannel
                        && controller.viewHolder.isEnabled()) {
                    controller.viewHolder.finish();
                }
            }
        } else if (requestCode == 1010) {
            // Code 1010, from the external-link question: the first button finishes. The second
            // reloads root menus using the menu key and 2, then finishes only when hasRetried and
            // isSubstituted are both true; otherwise it restarts the controller.
            if (resultCode == Activity.RESULT_OK) {
                if (args.getBoolean("extras_first_button_clicked", false)) {
                    finish();
                } else if (args.getBoolean("extras_second_button_clicked", false)) {
                    MenuController controller = ((MenuController) presenter);
                    controller.taskRunner.runWithCallback(controller.rootUseCase,
                            GetMenus.GetMenusFactory.create(controller.ujetContext.getMenuKey(), 2),
                            new ProfileLoadCallback(controller));
                    boolean canFinish = controller.hasRetried
                            && controller.isSubstituted;
                    if (canFinish) {
                        finish();
                    } else {
                        ((MenuController) presenter).start();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled link question restarts the controller.
                MenuController controller = ((MenuController) presenter);
                controller.start();
            }
        }
    }

    private void markExternalLinkTimedOut() {
        // Runs on the handler once EXTERNAL_LINK_DELAY_MILLIS has passed; onResume reads the flag.
        externalLinkTimedOut = true;
    }

    public final void startVoicemailCall(int statusCode, String message) {
        final Activity activity = getActivity();
        if (activity == null || !isEnabled()) return;

        // When offline, a network error is dispatched and the activity stays. Otherwise the
        // activity finishes, a "deflected" event is sent when message is non-empty, and the call
        // service starts with statusCode and message.
        if (connectivityMonitor.isOffline()) {
            ServiceLocator.createErrorHandler(activity).dispatchError(UjetErrorCode.NETWORK_ERROR.getErrorCode());
        } else {
            activity.finish();

            if (!TextUtils.isEmpty(message)) {
                ServiceLocator.createCallController(activity).sendEvent("deflected", message, "voicemail");
            }

            UjetCallService.Companion.startMenuCall(activity, statusCode, message);
        }
    }

    /**
     * Sends the reason when it is non-empty and the token otherwise. For example, reason "" or
     * null sends uploadToken.
     */
    public final void trackDeflected(String uploadToken, String channel, String reason) {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;
        if (TextUtils.isEmpty(reason)) {
            ServiceLocator.createCallController(context).sendEvent("deflected", uploadToken, channel);
        } else {
            ServiceLocator.createCallController(context).sendEvent("deflected", reason, channel);
        }
    }

    public final void trackEmailDeflected(String uploadToken, String reason) {
        final Context context = getActivity();
        if (context == null || !isEnabled()) return;

        // The email deflection is tracked only with a reason; trackEmailSelected runs whenever the
        // guard passes.
        if (!TextUtils.isEmpty(reason)) {
            ServiceLocator.createCallController(context)
                    .trackDeflectionToEmail("deflected", uploadToken, reason, "email");
        }
        ServiceLocator.createCallController(context).trackEmailSelected(uploadToken, reason);

    }
}
