/*
 * Shows an alert about an email, configured through the argument bundle that newInstance builds
 * and onCreate unpacks into public fields. onCreateDialog builds the dialog from a layout and
 * shows either a lone confirm button or a button container, chosen by the changes-lost flag. Each
 * button handler and close() report back through the parent fragment manager under the stored
 * request key. The report carries the request code and a result code, and the dialog is then
 * dismissed.
 */
package co.lorbemex.android.clean.presentation.email;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class EmailAlertDialogFragment extends BaseDialogFragment {

    /**
     * Filled from the arguments in onCreate; they keep their Java defaults when no arguments were
     * set.
     */
    public String messageArgument;
    public String titleArgument;
    public boolean changesLostAlert;
    public boolean isEmailDelivered;
    public String requestKey;
    public int requestCode;

    @Keep
    public EmailAlertDialogFragment() {
    }

    /**
     * The bundle keys written here must match the ones read in onCreate; a null request key later
     * means no result is delivered.
     */
    public static EmailAlertDialogFragment newInstance(String requestKey,
                                                       int requestCode,
                                                       String title,
                                                       String message,
                                                       boolean changesLostAlert,
                                                       boolean isEmailDelivered) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("changes_lost_alert_dialog", changesLostAlert);
        args.putBoolean("is_email_delivered", isEmailDelivered);
        args.putString("args_request_key", requestKey);
        args.putInt("args_request_code", requestCode);

        final EmailAlertDialogFragment fragment = new EmailAlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirm and continue both report false for the clicked-details extra; only discard reports
     * true.
     */
    private void onConfirmClicked(View v) {
        finishWithResult(false);
    }

    private void onContinueClicked(View v) {
        finishWithResult(false);
    }

    private void onDiscardClicked(View v) {
        finishWithResult(true);
    }

    /**
     * Sends RESULT_OK with the clicked-details flag, so discard yields true; with no request key
     * nothing is sent, but the dialog is still dismissed.
     */
    public final void finishWithResult(boolean clickedButtonDetails) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_code",  requestCode);
        bundle.putInt("result_code", Activity.RESULT_OK);
        bundle.putBoolean("extras_clicked_button_details", clickedButtonDetails);
        if (requestKey != null) {
            final FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.setFragmentResult(requestKey, bundle);
        }
        dismiss();
    }

    /**
     * Reports RESULT_CANCELED with the request code but no clicked-details extra, so a listener
     * reading that boolean gets the Bundle default of false.
     */
    @Override
    public void close() {
        Bundle bundle = new Bundle();
        bundle.putInt("request_code",  requestCode);
        bundle.putInt("result_code", Activity.RESULT_CANCELED);
        if (requestKey != null) {
            final FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.setFragmentResult(requestKey, bundle);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back differently: the title defaults to "", the flags to false
        // and the code to 0, while the message and request key stay null.
        final Bundle args = getArguments();
        if (args != null) {
            messageArgument = args.getString("message");
            titleArgument = args.getString("title", "");
            changesLostAlert = args.getBoolean("changes_lost_alert_dialog", false);
            isEmailDelivered = args.getBoolean("is_email_delivered", false);
            requestKey = args.getString("args_request_key");
            requestCode = args.getInt("args_request_code");
        }

        // Without a message the dialog is dismissed during creation.
        if (messageArgument == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder dialogBuilder = createRouter();
        dialogBuilder.contentHeight = R.layout.ujet_dialog_alert_email;
        // The title goes into the builder's message slot, and the builder's own message view is
        // then hidden.
        dialogBuilder.message = titleArgument;
        dialogBuilder.gravity = Gravity.CENTER;
        dialogBuilder.contentType = -2;
        Dialog dialog = dialogBuilder.setMessageVisible(false).createDialog();
        // The email text is assigned to the inherited message field just before bindDescription is
        // called, so the value is in place when it runs.
        message = messageArgument;
        bindDescription();

        // Set the email success sign
        ImageView emailDeliveredMessage = dialog.findViewById(R.id.email_success_icon);
        // The icon drawable follows the presenter's dark-mode flag and is shown only when the
        // email was delivered.
        emailDeliveredMessage.setImageResource(getPresenter().isDarkMode()
                ? R.drawable.ujet_email_success_icon_dark_mode
                : R.drawable.ujet_email_success_icon_light_mode);
        emailDeliveredMessage.setVisibility(isEmailDelivered ? View.VISIBLE : View.GONE);

        FancyButton confirm = dialog.findViewById(R.id.confirm);
        // All three buttons get the primary style, and each listener ends in a result and a
        // dismissal.
        UjetUtils.stylePrimaryButton(getPresenter(), confirm);
        confirm.setOnClickListener(this::onConfirmClicked);

        FancyButton cont = dialog.findViewById(R.id.continue_button);
        UjetUtils.stylePrimaryButton(getPresenter(), cont);
        cont.setOnClickListener(this::onContinueClicked);

        FancyButton discard = dialog.findViewById(R.id.discard_button);
        UjetUtils.stylePrimaryButton(getPresenter(), discard);
        discard.setOnClickListener(this::onDiscardClicked);

        LinearLayout buttonsContainer = dialog.findViewById(R.id.buttonContainer);

        // Changes-lost alerts show the button container and hide confirm; otherwise the container
        // is hidden and confirm is shown.
        if (changesLostAlert) {
            buttonsContainer.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        } else {
            buttonsContainer.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        }

        return dialog;
    }
}
