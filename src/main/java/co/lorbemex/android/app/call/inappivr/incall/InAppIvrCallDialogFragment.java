/*
 * Shows the in-app IVR call screen as a dialog and acts as the view for an InAppIvrCallPresenter.
 * onCreate builds that presenter from a biometric verifier, the local repository, an executor and
 * an API wrapper built on a logger. onCreateDialog then builds the dialog and binds the agent and
 * menu-path views. The presenter runs only between onResume and onPause, and it pushes the agent
 * name, avatar, visibility and menu path back through the view methods, which do nothing once the
 * fragment is no longer added. Requests to close, start the survey or restart go to the hosting
 * activity.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.BiometricVerifier;
import co.lorbemex.android.CallPresenter;
import co.lorbemex.android.Company;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.InAppIvrCallView;
import co.lorbemex.android.InAppIvrCallPresenter;
import co.lorbemex.android.RequestType;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.TaskRunner;
import co.lorbemex.android.ApiWrapper;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.WeakPair;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.common.ui.AutoResizeTextView;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;

/**
 * In-call UI
 */
public class InAppIvrCallDialogFragment extends BaseDialogFragment implements InAppIvrCallView {

    /**
     * These view references are bound in onCreateDialog and cleared in onDestroyView, so they are
     * only valid while the dialog exists.
     */
    public LinearLayout agentLayout;
    public FrameLayout agentAvatarContainer;
    public CircleImageView agentAvatar;
    public AutoResizeTextView agentName;
    public AutoResizeTextView menuPath;

    /**
     * Declared as CallPresenter, but onCreate always assigns an InAppIvrCallPresenter, which is
     * why the lifecycle methods can cast it.
     */
    public CallPresenter presenter;

    @Keep
    public InAppIvrCallDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The verifier is tied to this fragment and is reached later through the presenter when a
        // VERIFY request arrives.
        BiometricVerifier biometricVerifier = ServiceLocator.createFragmentPresenter(getActivity(), this);
        LocalRepository repository = LocalRepository.getInstance(getActivity(), AppConfig.INSTANCE);
        TaskRunner taskRunner = ServiceLocator.provideExecutor();
        WeakPair logger = ServiceLocator.createLogger(getActivity());
        ApiWrapper apiWrapper = new ApiWrapper(logger);
        presenter = new InAppIvrCallPresenter(activity, biometricVerifier, repository, this, taskRunner, apiWrapper);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        String title;
        // Without a context the repository cannot be reached, so the title falls back to the plain
        // support-call string.
        if (context == null) {
            title = getString(R.string.ujet_ivr_call_support_call);
        } else {
            LocalRepository repository = LocalRepository.getInstance(context, AppConfig.INSTANCE);
            Company company = repository.getCompany();
            // The stored company's name is used in place of the configured app name whenever a
            // company exists, and an empty result falls back to the plain title. For example, a
            // name of Demo gives a title of [Demo] followed by the support-call string.
            String appName = company != null ? company.name : AppConfig.INSTANCE.appName;
            if (TextUtils.isEmpty(appName)) {
                title = getString(R.string.ujet_ivr_call_support_call);
            } else {
                title = String.format("[%s] %s", appName, getString(R.string.ujet_ivr_call_support_call));
            }
        }
        DialogBuilder builder = createRouter();
        builder.message = title;
        builder.contentHeight = R.layout.ujet_dialog_ivr_call;
        builder.contentType = -2;
        builder.gravity = Gravity.CENTER;
        // The views are looked up on the built dialog, so they exist only after createDialog
        // returns.
        Dialog dialog = builder.setMessageVisible(true).createDialog();
        agentLayout = dialog.findViewById(R.id.agent);
        agentName = agentLayout.findViewById(R.id.agent_name);
        agentName.setTextColor(getPresenter().getTextColor());
        agentAvatarContainer = agentLayout.findViewById(R.id.agent_avatar);
        agentAvatar = agentAvatarContainer.findViewById(R.id.agent_avatar_image);
        // Replace the agent avatar if custom drawable is provided
        if (getPresenter().getAvatarDrawable() != null) {
            // The background and the placeholder image are cleared first so that only the custom
            // drawable shows.
            agentAvatar.setBackground(null);
            agentAvatar.setImageResource(android.R.color.transparent);
            agentAvatar.setImageDrawable(getPresenter().getAvatarDrawable());
        }
        menuPath = dialog.findViewById(R.id.menu_path);
        menuPath.setTextColor(getPresenter().getTextColor());

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the bindings releases the views, and the setters below check isAdded before
        // they touch them.
        super.onDestroyView();
        agentLayout = null;
        agentAvatarContainer = null;
        agentAvatar = null;
        agentName = null;
        menuPath = null;
    }

    @Override
    public void onResume() {
        // Starting here and stopping in onPause keeps the presenter active only while the dialog
        // is in the foreground.
        super.onResume();
        ((InAppIvrCallPresenter) presenter).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((InAppIvrCallPresenter) presenter).stop();
    }

    @Override
    public void closeDialog() {
        // With a host activity the whole task is finished and removed, which takes the dialog with
        // it; otherwise only the dialog is dismissed.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAndRemoveTask();
        } else {
            dismiss();
        }
    }

    @Override
    public void startCSAT() {
        Activity activity = getActivity();
        if (activity != null) {
            // The host activity is finished first and is still used as the context to launch the
            // satisfaction survey; nothing happens when the fragment is detached.
            activity.finish();
            UjetCsatActivity.Companion.start(activity);
        }
    }

    @Override
    public void setAgentName(String name) {
        // Presenter updates can arrive after the fragment is detached, so each setter returns
        // early instead of touching views.
        if (!isAdded()) {
            return;
        }
        agentName.setText(name);
    }

    @Override
    public void setMenuPath(String menuPath) {
        if (!isAdded()) {
            return;
        }
        this.menuPath.setText(menuPath);
    }

    @Override
    public void setAgentVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        if (visible) {
            agentLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE lets the layout reclaim the space of the agent block.
            agentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadAgentAvatar(String avatarUrl) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        ImageLoader.INSTANCE.with(activity)
                .load(avatarUrl)
                .into(agentAvatar);
    }

    @Override
    public boolean hasRequiredPermission() {
        return UjetUtils.hasUjetFragmentInBackStack(this);
    }

    @Override
    public void onActionRequested(RequestType requestType) {
        // VERIFY is handled by the presenter's biometric verifier; every other request type is
        // shown as a request dialog.
        if (requestType != RequestType.VERIFY) {
            UjetUtils.showRequestDialog(this, requestType);
        } else {
            ((InAppIvrCallPresenter) presenter).biometricVerifier.startVerification();
        }
    }

    @Override
    public void restartCall() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Restarting only alerts the user according to the ringer mode, and it needs an
            // attached activity.
            UjetUtils.notifyByRingerMode(activity);
        }
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
