/*
 * Runs the entry screen: it shows the company's logo, or its name on the primary color, plus a
 * greeting and a Next button, and acts as the view for a CompanyController built in onCreate and
 * started on every resume. The controller calls back into the view methods to set the name and
 * language, toggle the menu item, show or clear loading on Next, and replace this fragment with
 * the menu, language or web page. The options menu has one language item whose title and enabled
 * state come from languageName and menuItemEnabled, redrawn through invalidateOptionsMenu. A
 * locale change detaches and reattaches the fragment so its views are rebuilt. The companyName and
 * nextButton fields are set only between onCreateView and onDestroyView.
 */
package co.lorbemex.android.clean.presentation.entry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.UjetBaseFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.EntryPresenter;
import co.lorbemex.android.EntryView;
import co.lorbemex.android.EntryClickListener;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.CompanyController;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.LanguagePickerFragment;

public class EntryFragment extends UjetBaseFragment implements EntryView {

    public TextView companyName;
    public FancyButton nextButton;

    public String languageName;
    public boolean menuItemEnabled;

    public EntryPresenter presenter;

    /**
     * Any intent whose action is not the language update is ignored; commitAllowingStateLoss lets
     * the reattach go through even after the activity has saved its state.
     */
    public final BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("co.lorbemex.broadcast.language.update".equals(action)) {
                // Reattach this fragment so its views are rebuilt in the new language.
                getFragmentManager().beginTransaction()
                        .detach(EntryFragment.this)
                        .attach(EntryFragment.this)
                        .commitAllowingStateLoss();
            }
        }
    };

    @Keep
    public EntryFragment() {
    }

    @Override
    public void setCompanyName(String name) {
        // companyName is null before onCreateView and after onDestroyView, so this must only be
        // called while the view exists.
        companyName.setText(name);
    }

    @Override
    public void showServerError() {
        int contentResId = R.string.ujet_error_server;

        // getActivity is null once the fragment is detached, and the toast is then skipped.
        if (getActivity() != null) {
            String errorMessage = getActivity().getString(contentResId);

            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void finish() {
        Activity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setLanguage(String code) {
        // The two arrays are parallel by index: if code equals codes[2], languageName becomes
        // names[2]. With no match languageName keeps its old value, and with duplicate codes the
        // last match wins because the loop never breaks.
        String[] codes = getResources().getStringArray(R.array.ujet_language_codes);
        String[] names = getResources().getStringArray(R.array.ujet_language_names);

        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                languageName = names[i];
            }
        }

        if (getActivity() != null) {
            // This makes onCreateOptionsMenu run again so the menu item shows the new
            // languageName.
            getActivity().invalidateOptionsMenu();
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof BaseActivity) {
            boolean isLocaleChanged = ((BaseActivity) activity).applyLocale(code);

            // Reattach the fragment only when the locale actually changed,
            // so its resources are reloaded in the new language.
            if (isLocaleChanged) {
                FragmentManager fragmentManager = getFragmentManager();
                // getFragmentManager returns null when the fragment is not attached, and the
                // reattach is then skipped.
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()
                            .detach(this)
                            .attach(this)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void resetNextButton() {
        // Undoes showNextLoading by enabling the button, hiding its indicator and restoring the
        // Next label.
        nextButton.setEnabled(true);
        nextButton.setIndicatorVisible(false);
        nextButton.setText(getString(R.string.ujet_common_next));
    }

    @Override
    public void openMenuPage() {
        // Index 0 is passed both to build the menu fragment and to build its tag, so the two
        // match.
        UjetUtils.replaceFragment(this,
                MenuFragment.newInstance(0),
                MenuFragment.createTag(0));
    }

    @Override
    public void openLanguagePage() {
        UjetUtils.replaceFragment(this,
                new LanguagePickerFragment(),
                "LanguageFragment");
    }

    @Override
    public void openWebPage() {
        UjetUtils.replaceFragment(this,
                new WebPageFragment(),
                WebPageFragment.createTag(0));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The controller receives this fragment as its view; later code casts presenter back to
        // CompanyController, so it must stay that type.
        presenter = new CompanyController(
                getChatManager(),
                LocalRepository.getInstance(getActivity(), AppConfig.INSTANCE),
                this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createStatusClient(getActivity()),
                ServiceLocator.createSurveyRepository(getActivity()),
                ServiceLocator.createCallSession(getActivity()),
                ServiceLocator.createRecorder(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops repeated invalidations from stacking duplicate items; item 0 of the
        // inflated menu is the language item.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_entry, menu);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setTitle(languageName);
        menuItem.setEnabled(menuItemEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_entry, container, false);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.entry_layout);
        layout.setBackgroundColor(getSettingsManager().getBackgroundColor());

        FrameLayout companyNameBackground = (FrameLayout) view.findViewById(R.id.company_name_background);

        companyName = (TextView) companyNameBackground.findViewById(R.id.company_name);

        ImageView companyLogo = (ImageView) view.findViewById(R.id.company_logo);

        TypedArray attributes = getSettingsManager().getStyledAttributes();
        Drawable logoIconDrawable = null;

        try {
            // A missing logo resource is swallowed, leaving the drawable null so the company-name
            // branch is used.
            logoIconDrawable = attributes.getDrawable(R.styleable.UjetAttrs_ujet_companyLogo);
        } catch (Resources.NotFoundException e) {
            // NoOp
        }

        if (logoIconDrawable != null) {
            companyNameBackground.setVisibility(View.INVISIBLE);

            companyLogo.setVisibility(View.VISIBLE);

            // The same logo attribute is read again from a fresh styled-attributes array to get
            // the image that is shown.
            TypedArray logoAttributes = getSettingsManager().getStyledAttributes();
            Drawable image = null;

            try {
                image = logoAttributes.getDrawable(R.styleable.UjetAttrs_ujet_companyLogo);
            } catch (Resources.NotFoundException e) {
                // NoOp
            }

            companyLogo.setImageDrawable(image);
        } else {
            companyNameBackground.setVisibility(View.VISIBLE);

            companyNameBackground.setBackgroundColor(getSettingsManager().getPrimaryColor());

            UjetUtils.applyTypeface(getSettingsManager(), companyName);

            companyLogo.setVisibility(View.INVISIBLE);
        }

        // Also applied in onResume, so the greeting is set on each rebuild of the view and on each
        // return to the screen.
        applyGreetingTitle();

        TextView tvCustomerSupport = (TextView) view.findViewById(R.id.customer_support);
        UjetUtils.applyTypeface(getSettingsManager(), tvCustomerSupport);
        tvCustomerSupport.setTextColor(getSettingsManager().getTextSecondaryColor());

        TextView runsOn = (TextView) view.findViewById(R.id.runs_on_ujet);
        UjetUtils.applyTypeface(getSettingsManager(), runsOn);
        runsOn.setTextColor(getSettingsManager().getPrimaryColor());

        nextButton = (FancyButton) view.findViewById(R.id.next_button);
        UjetUtils.stylePrimaryButton(getSettingsManager(), nextButton);

        // The listener gets this fragment, which gives it access to the view methods such as
        // showNextLoading.
        nextButton.setOnClickListener(new EntryClickListener(this));

        // Without this call onCreateOptionsMenu is not invoked and the language item never
        // appears.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment outlives its view, so these references are dropped to avoid keeping the old
        // view tree.
        companyName = null;
        nextButton = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_entry_language) {
            // The open is guarded by the view's added check; the event returns true and counts as
            // handled even when the page is not opened.
            CompanyController controller = (CompanyController) presenter;
            if (controller.view.isFragmentAdded()) {
                controller.view.openLanguagePage();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // start runs on every resume, not only on first creation, after the superclass has
        // resumed.
        super.onResume();
        ((CompanyController) presenter).start();

        applyGreetingTitle();
    }

    @Override
    public void setMenuItemEnabled(boolean enabled) {
        // The flag is stored before invalidating so the rebuilt menu reads the new value.
        menuItemEnabled = enabled;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showNextLoading() {
        // Disabling the button blocks repeat taps while the indicator shows, until resetNextButton
        // runs.
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);
    }

}
