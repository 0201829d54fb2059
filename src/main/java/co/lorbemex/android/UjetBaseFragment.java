/*
 * Base fragment that holds three managers obtained from ServiceLocator and offers helpers that set
 * the host activity's action bar title. initManagers fills all three fields at once. It runs on
 * attach and on create, and each getter reruns it when its field is still null. The remaining
 * lifecycle overrides call the superclass and log the fragment's class name through
 * Logger.discard.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

public abstract class UjetBaseFragment extends Fragment {

    public SettingsManager settingsManager;
    public ApiManager callManager;
    public UjetContext chatManager;

    public void applyGreetingTitle() {
        // The host activity must be a BaseActivity, or this cast throws. Before attach
        // getActivity is null and nothing happens.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The greeting string is upper-cased with the default locale.
            actionBar.setTitle(getString(R.string.ujet_greeting_navigation_title).toUpperCase());
        }
    }

    /**
     * Does nothing before attach or when the host activity has no support action bar.
     */
    public void setActionBarTitle(String title) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setTitle(title);
    }

    public ApiManager getCallManager() {
        // A null field re-initializes all three managers from getActivity(), which is null while
        // the fragment is detached.
        if (callManager == null) {
            initManagers(getActivity());
        }
        return callManager;
    }

    public UjetContext getChatManager() {
        if (chatManager == null) {
            initManagers(getActivity());
        }
        return chatManager;
    }

    public SettingsManager getSettingsManager() {
        if (settingsManager == null) {
            initManagers(getActivity());
        }
        return settingsManager;
    }

    /**
     * Each call reassigns every manager field, replacing instances set earlier.
     */
    public final void initManagers(Context context) {
        settingsManager = ServiceLocator.createThemeAttributes(context);
        callManager = ServiceLocator.createMainComponent(context);
        chatManager = ServiceLocator.createAppState(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The androidx Fragment.onAttach(Context) calls onAttach(Activity) when the fragment is
        // hosted by an activity, so initManagers runs there and again here.
        initManagers(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After attach the fields are already set, so this call replaces them once more.
        initManagers(getActivity());
        Logger.discard("onCreate %s", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.discard("onDestroy %s", getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.discard("onDestroyView %s", getClass().getSimpleName());

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.discard("onStart %s", getClass().getSimpleName());

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.discard("onStop %s", getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.discard("onViewCreated %s", getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the passed activity directly instead of getActivity().
        initManagers(activity);
    }
}
