/*
 * Shows help web pages in a WebView inside a fragment and wires page actions to menu items, footer
 * buttons and a presenter. onCreate reads a menu id and a flag from the arguments and builds the
 * presenter with this fragment as its view. onCreateView inflates and styles the layout, and
 * onResume starts the presenter. The ScreenView callbacks act on the WebView: they load a URL,
 * reload, step through history, open, share or copy the current URL. Options-menu taps are routed
 * to those callbacks through the presenter's view, and view and menu references are cleared in
 * onDestroyView.
 */
package co.lorbemex.android.clean.presentation.webpage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.DesignUtil;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ScreenView;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SettingsManager;
import co.lorbemex.android.UjetBaseFragment;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.WebPagePresenter;
import co.lorbemex.android.WebPagePresenterImpl;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Locale;

public class WebPageFragment extends UjetBaseFragment implements ScreenView {

    /**
     * Prefix for the tags built by createTag.
     */
    private static final String TAG = "WebPageFragment";

    /**
     * Read from the "faq_type" argument in onCreate; when true, the action bar home button pops
     * the back stack.
     */
    public boolean faqType = false;

    /**
     * Built in onCreate and cast to WebPagePresenterImpl wherever it is used, so it must hold that
     * class.
     */
    public WebPagePresenter presenter;

    /**
     * Set in onCreateView and nulled in onDestroyView, so callbacks arriving outside that window
     * must not touch it.
     */
    public WebView webView;

    /**
     * Set in onCreateOptionsMenu and nulled in onDestroyView; the WebViewClient checks it for null
     * before updating buttons.
     */
    public MenuItem goBackItem;

    public MenuItem goForwardItem;

    /**
     * Captured once in onCreate and applied in onCreateView before the layout that is kept is
     * inflated.
     */
    public Locale locale;

    /**
     * Hidden when the view is built and shown by setTitle.
     */
    public ViewGroup contactSupportFooter;

    /**
     * Hidden when the view is built and hidden again by setTitle.
     */
    public ViewGroup moreTopicsFooter;

    /**
     * Locale.ENGLISH keeps the digits ASCII on any device locale, e.g. menuId 7 gives
     * "WebPageFragment-7".
     */
    public static String createTag(int menuId) {
        return String.format(Locale.ENGLISH, TAG + "-%d", menuId);
    }

    /**
     * Public no-argument constructor for framework re-creation; all inputs come from the arguments
     * Bundle.
     */
    @SuppressWarnings("unused")
    @Keep
    public WebPageFragment() {
    }

    @Override
    public boolean isReady() {
        // Ready only once a URL is loaded: a null or empty getUrl both count as not ready.
        return webView != null &&
                !TextUtils.isEmpty(webView.getUrl());
    }

    @Override
    public boolean isEnabled() {
        // True while the fragment is attached to its activity, which gates every options-menu
        // action.
        return isAdded();
    }

    @Override
    public void setTitle(String url) {
        // Needs onCreateView to have run, since webView and both footers are dereferenced without
        // checks.
        webView.loadUrl(url);
        moreTopicsFooter.setVisibility(View.GONE);
        contactSupportFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBack() {
        // Null when the fragment is not attached, in which case nothing is popped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStack();
    }

    @Override
    public void showKeyboard() {
        webView.reload();
    }

    @Override
    public void hideKeyboard() {
        // Steps back only when the WebView has history behind the current page.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void showSpinner() {
        // Steps forward only when a later page exists in the WebView history.
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void applyGreetingTitle() {
        super.applyGreetingTitle();
    }

    @Override
    public void setStep(int menuId) {
        // Skips the swap when detached, because replaceFragment needs a fragment manager.
        if (getFragmentManager() == null) {
            return;
        }
        // The MenuFragment is tagged with its own createTag, so it can be looked up by menu id.
        MenuFragment menuFragment = MenuFragment.newInstance(menuId);
        UjetUtils.replaceFragment(this,
                menuFragment, MenuFragment.createTag(menuId));
    }

    @Override
    public void onConfirm() {
        // Hands the current page URL to any app that can view it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webView.getUrl()));
        startActivity(intent);
    }

    @Override
    public void onRetry() {
        // Shares the current URL as plain text with the page title as subject, through a chooser
        // titled from resources.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        startActivity(Intent.createChooser(sendIntent,
                getString(R.string.ujet_faq_menu_share_via)));
    }

    @Override
    public void showMenu() {
        // Returns quietly when detached or when no clipboard service is available, so no toast is
        // shown then.
        Context context = getContext();
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText("URL", webView.getUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.ujet_faq_url_copied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = UjetUtils.getCurrentLocale(getActivity());
        // Stays 0 when there are no arguments; getInt also gives 0 when "menu_id" is absent.
        int menuId = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            menuId = arguments.getInt("menu_id");
            faqType = arguments.getBoolean("faq_type", false);
        }
        presenter = new WebPagePresenterImpl(this,
            getChatManager(),
            LocalRepository.getInstance(getContext(), AppConfig.INSTANCE),
            menuId,
            faqType,
            ServiceLocator.provideExecutor(),
            ServiceLocator.createSurveyRepository(getActivity()),
            ServiceLocator.createMessageSender(getActivity()),
            ServiceLocator.createStatusClient(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other menus out of this menu.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_faq, menu);
        goBackItem = menu.findItem(R.id.ujet_menu_item_faq_go_back);
        goForwardItem = menu.findItem(R.id.ujet_menu_item_faq_go_forward);
        // Sets the initial enabled state and icon alpha for the navigation items from the current
        // WebView history.
        updateNavButtons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With config missing the error path closes the screen and no view is returned, so webView
        // and the footers stay null.
        if (UjetUtils.isConfigMissing(getActivity())) {
            Logger.warning("Web view is disabled");
            UjetUtils.showWebViewErrorAndClose(getActivity());
            return null;
        }
        // The first inflated view is discarded; the layout is inflated again after the locale is applied.
        inflater.inflate(R.layout.ujet_fragment_faq, container, false);
        // The locale is applied between the two inflations, so only the second view carries
        // localized resources.
        UjetUtils.updateLocale(getActivity(), locale);
        View rootView = inflater.inflate(R.layout.ujet_fragment_faq, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // JavaScript is enabled on every page this WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Update the navigation buttons after a short delay.
                UjetUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (goBackItem != null && goForwardItem != null) {
                            updateNavButtons();
                        }
                    }
                }, 500L);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Callbacks can arrive before the menu exists or after onDestroyView clears the
                // items, hence the null check.
                if (goBackItem != null && goForwardItem != null) {
                    updateNavButtons();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (goBackItem != null && goForwardItem != null) {
                    updateNavButtons();
                }
            }
        });
        FancyButton contactSupportButton = (FancyButton) rootView.findViewById(R.id.ujet_contact_support_button);
        UjetUtils.stylePrimaryButton(getSettingsManager(), contactSupportButton);
        // Both footer buttons call the same presenter handler.
        contactSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebPagePresenterImpl) presenter).onFooterButtonClicked();
            }
        });

        FancyButton moreTopicsButton = (FancyButton) rootView.findViewById(R.id.ujet_more_topics_button);
        UjetUtils.styleGhostButton(getSettingsManager(), moreTopicsButton);
        SettingsManager settingsManager = getSettingsManager();
        // The ghost button is recoloured with the button color, a darkened variant for focus, and
        // a text color from DesignUtil based on both.
        int buttonColor = settingsManager.getButtonColor();
        int secondaryColor = UjetUtils.darkenColor(settingsManager.getButtonColor());
        moreTopicsButton.defaultBackgroundColor = buttonColor;
        moreTopicsButton.focusBackgroundColor = secondaryColor;
        TextView moreTopicsButtonText = moreTopicsButton.textView;
        if (moreTopicsButtonText != null) {
            moreTopicsButtonText.setTextColor(DesignUtil.getButtonTextColor(buttonColor, secondaryColor));
        }
        // Redraws the background after the colour fields are changed directly.
        moreTopicsButton.updateBackground();
        moreTopicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebPagePresenterImpl) presenter).onFooterButtonClicked();
            }
        });

        contactSupportFooter = (ViewGroup) rootView.findViewById(R.id.ujet_contact_support_footer);
        // Both footers start hidden; setTitle later shows only the contact-support footer.
        contactSupportFooter.setVisibility(View.GONE);

        TextView stillNeedHelp = (TextView) rootView.findViewById(R.id.still_need_help);
        UjetUtils.applyTypeface(getSettingsManager(), stillNeedHelp);
        stillNeedHelp.setTextColor(getSettingsManager().getTextColor());

        moreTopicsFooter = (ViewGroup) rootView.findViewById(R.id.ujet_more_topics_footer);
        TextView moreTopicsText = (TextView) rootView.findViewById(R.id.more_topics_text);
        UjetUtils.applyTypeface(getSettingsManager(), moreTopicsText);
        moreTopicsText.setTextColor(getSettingsManager().getTextColor());
        moreTopicsFooter.setVisibility(View.GONE);

        rootView.setBackgroundColor(getSettingsManager().getBackgroundColor());
        // Asks for onCreateOptionsMenu, which fills goBackItem and goForwardItem.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references here lets late callbacks see null instead of a destroyed view.
        webView = null;
        contactSupportFooter = null;
        moreTopicsFooter = null;
        goBackItem = null;
        goForwardItem = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item runs its action only while the presenter's view reports isEnabled, and returns
        // true either way.
        if (item.getItemId() == R.id.ujet_menu_item_faq_copy_link) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.showMenu();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_share) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.onRetry();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_open_with) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.onConfirm();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_refresh) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.showKeyboard();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_back) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.hideKeyboard();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_forward) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isEnabled()) {
                webPagePresenter.view.showSpinner();
            }
            return true;
        } else  if (item.getItemId() == android.R.id.home && faqType) {
            // Go back when the action bar's home button is clicked.
            onBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Config is checked again on every resume; when it is missing, the presenter is not
        // started.
        if (getActivity() != null && UjetUtils.isConfigMissing(getActivity())) {
            Logger.warning("Web view is disabled");
            UjetUtils.showWebViewErrorAndClose(getActivity());
            return;
        }

        ((WebPagePresenterImpl) presenter).start();
    }

    /**
     * Assumes all four references are non-null; alpha 255 draws an enabled icon fully opaque, 127
     * about half transparent.
     */
    public final void updateNavButtons() {
        goBackItem.setEnabled(webView.canGoBack());
        goBackItem.getIcon().setAlpha(goBackItem.isEnabled() ? 255 : 127);
        goForwardItem.setEnabled(webView.canGoForward());
        goForwardItem.getIcon().setAlpha(goForwardItem.isEnabled() ? 255 : 127);
    }
}
