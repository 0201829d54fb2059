/*
 * Base for dialogs that share a title, description, header bar and exit button, looked up by id in
 * the dialog. onStart binds the title and then the description, finding and styling each view once
 * with the presenter's typeface and colors, then finds the exit button and works out header
 * visibility again. The three dependencies come from ServiceLocator in onAttach and onCreate, are
 * dropped in onDetach and are rebuilt by the getters when null. View references are cleared in
 * onDestroyView, so the next onStart looks them up again. onResume installs keyListener, so a back
 * press closes the dialog, while a cancel finishes the host activity.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    public TextView titleView;
    public TextView descriptionView;
    public View headerBar;
    public View exitButton;
    public View contentView;
    public ViewGroup container;
    public String title;
    public String message;
    /**
     * Not written by calculateDialogHeight, whose local variable of the same name hides this
     * field.
     */
    public int maxHeight;
    public UjetContext config;
    public SettingsManager presenter;
    public ApiManager component;

    public final void bindDescription() {
        // Lookup and styling happen only while the reference is null, so styling runs once per
        // view until onDestroyView clears it.
        if (descriptionView == null && getDialog() != null) {
            descriptionView = getDialog().findViewById(R.id.description);
            if (descriptionView != null) {
                descriptionView.setTypeface(getPresenter().getTypeface());
                descriptionView.setTextColor(getPresenter()
                        .getDescriptionTextColor());
            }
        }

        // A null or empty message leaves the current text as it is. Link markup is checked before
        // a bare web URL, and any other text is parsed as HTML.
        if (descriptionView != null && !TextUtils.isEmpty(message)) {
            LinkFormatter.LinkParser linkParser = LinkFormatter.instance;
            if (linkParser.hasLinkMarkup(message)) {
                SpannableStringBuilder formattedMessage = linkParser.linkify(message,
                        getActivity(),
                        "after_hours");
                descriptionView.setText(formattedMessage);
                descriptionView.setClickable(true);
                // Without this movement method the link spans would show, but taps on them would
                // do nothing.
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (UjetUtils.isWebUrl(message)) {
                UjetUtils.linkifyText(descriptionView, message, "after_hours");
            } else {
                descriptionView.setText(Html.fromHtml(message));
            }
        }
    }

    public final void updateHeaderVisibility() {
        if (headerBar == null && getDialog() != null) {
            headerBar = getDialog().findViewById(R.id.header_bar);
        }
        // The header is shown when the title or the exit button exists and is not GONE, so
        // INVISIBLE still counts as shown. If neither view has been found, the header is hidden.
        if (headerBar != null &&
                (titleView != null && titleView.getVisibility() != View.GONE
                    || exitButton != null && exitButton.getVisibility() != View.GONE)) {
            headerBar.setVisibility(View.VISIBLE);
        } else if (headerBar != null) {
            headerBar.setVisibility(View.GONE);
        }
    }

    public final void bindTitle() {
        if (titleView == null && getDialog() != null) {
            titleView = getDialog().findViewById(R.id.titleTextView);
            if (titleView != null) {
                titleView.setAllCaps(true);
                titleView.setTypeface(getPresenter().getTypeface(), Typeface.BOLD);
                titleView.setTextColor(getPresenter().getTitleColor());
            }
        }

        // Only a null title hides the view; an empty string still leaves it visible.
        if (title == null && titleView != null) {
            titleView.setVisibility(View.GONE);
        } else if (title != null && titleView != null) {
            // Uppercasing runs before HTML parsing, so tag names and entities inside the title are
            // uppercased as well.
            titleView.setText(Html.fromHtml(title.toUpperCase()));
            titleView.setVisibility(View.VISIBLE);
        }

        updateHeaderVisibility();
    }

    /**
     * Each call replaces all three dependencies with what ServiceLocator returns, even ones that
     * are already set.
     */
    public final void initDependencies(Context context) {
        presenter = ServiceLocator.createThemeAttributes(context);
        component = ServiceLocator.createMainComponent(context);
        config = ServiceLocator.createAppState(context);
    }

    public int calculateDialogHeight(float subtractingMultiplier) {
        DisplayMetrics displayMetrics = DesignUtil.getDisplayMetrics(getActivity());

        // Example: a 1920 px screen with an 80 px margin and multiplier 2 gives (1920 - 80) / 2 =
        // 920. A multiplier of 0 gives float Infinity, which casts to Integer.MAX_VALUE.
        int maxHeight = displayMetrics.heightPixels
                - (int) getResources().getDimension(R.dimen.ujet_dialog_top_margin);
        return (int) ((maxHeight) / subtractingMultiplier);
    }

    public int getMaxDialogHeight() {
        int margin = (int) getResources().getDimension(R.dimen.ujet_dialog_top_margin);
        DisplayMetrics displayMetrics = DesignUtil.getDisplayMetrics(getActivity());
        return displayMetrics.heightPixels - margin;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Passes the host activity rather than the context given to onAttach.
        initDependencies(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        bindTitle();
        bindDescription();

        // This runs only on the first start after the view is created. The header check is
        // repeated here because bindTitle ran it before the exit button was known, and with no
        // title it would have hidden the header.
        if (exitButton == null && getDialog() != null) {
            exitButton = getDialog().findViewById(R.id.exit);
            if (exitButton != null) {
                exitButton.setOnClickListener(new BackButtonListener(this));
            }
            updateHeaderVisibility();
        }
        Logger.discard("onStart %s", getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies(getActivity());
        Logger.discard("onCreate %s", getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
        descriptionView = null;
        headerBar = null;
        exitButton = null;
        contentView = null;
        container = null;
        Logger.discard("onDestroyView %s", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Installed again on every resume, so the dialog always ends up with this fragment's
            // listener.
            getDialog().setOnKeyListener(keyListener);
        }
        Logger.discard("onResume %s", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.discard("onPause %s", getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.discard("onStop %s", getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter = null;
        component = null;
        config = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.discard("onDestroy %s", getClass().getSimpleName());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press handled by keyListener goes through close(), which dismisses rather than
        // cancels, so it does not reach this method.
        if (getActivity() != null) {
            getActivity().finish();
        }
        Logger.discard("onCancel %s", getClass().getSimpleName());
    }

    public SettingsManager getPresenter() {
        // A missing presenter rebuilds all three dependencies, not only the presenter.
        if (presenter == null) {
            initDependencies(getActivity());
        }
        return presenter;
    }

    public void close() {
        dismiss();
    }

    public DialogBuilder createRouter() {
        return new CustomDialogBuilder(this, getPresenter());
    }

    public ApiManager getComponent() {
        // Like getPresenter, this rebuilds every dependency when the component is missing.
        if (component == null) {
            initDependencies(getActivity());
        }
        return component;
    }

    public final DialogInterface.OnKeyListener keyListener =
            new DialogInterface.OnKeyListener() {

                // Each fragment has its own flag. Only an up event that follows a down event seen
                // by this listener closes the dialog.
                public boolean backPressed = false;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Auto-repeat events from a held key fail this test, return false and go to
                    // the dialog's own handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getRepeatCount() == 0)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            backPressed = true;
                            // Consuming the down event keeps the dialog's default back handling
                            // from cancelling it.
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (backPressed) {
                                close();
                                backPressed = false;
                                return true;
                            }
                        }
                    }

                    return false;

                }
            };
}
