/*
 * Shows a bottom-sheet dialog whose logos, texts and buttons depend on a RedirectionType passed
 * through the fragment arguments. Callers use show or newInstance in the companion, which store
 * the type's ordinal and an optional date string in the arguments. onViewCreated binds the views,
 * restores the type, records a view event, and then sets up each view for that type. bindViews
 * must run first, because it wires the default main-button and close handlers that some type
 * branches then replace. The learn-more link and the buttons open web pages, call redirectToEu or
 * dismiss, and button actions are recorded through the tracker.
 */
package app.blockdialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import common.Navigation
import app.di3.ReleaseFlags
import ext.showAsLink
import app.ext.showDialogIfNotShown
import ext.hide
import ext.show
import com.raltatia.android.R
import com.raltatia.composable.ui.screens.policy.WebActivity
import com.raltatia.core.analytics.AlertTracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import logging.AppLogger
import dates.DateFormatter

/**
 * The view fields are lateinit and are assigned only in bindViews, so nothing may read them before
 * onViewCreated has run for the current view.
 */
class RedirectionDialog : BaseRedirectionDialog() {

    private lateinit var searchLogoLayout: ConstraintLayout
    private lateinit var carDetailLogoLayout: ConstraintLayout
    private lateinit var redirectionPhaseOne: ConstraintLayout
    private lateinit var getAroundLegacyName: TextView
    private lateinit var getaroundAppTitle: TextView
    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var getAroundLegacyLogoImageView: ImageView
    private lateinit var getAroundGlobalLogoImageView: ImageView
    private lateinit var useGetAroundFloridaBtn: TextView
    private lateinit var learnMoreTextView: TextView
    /**
     * Restored from the arguments in onViewCreated. The close handler and trackDialogAction read
     * it later, so it has to be assigned before either runs.
     */
    private lateinit var redirectionType: RedirectionType

    /**
     * Receives one viewed event per onViewCreated and dismissed-action events from
     * trackDialogAction, so it must be set before the view is created.
     */
    @Inject
    lateinit var dialogTracker: AlertTracker

    companion object {

        /**
         * Arguments store these constants by ordinal, so adding or reordering them changes which
         * type a stored integer maps to. For example, MIGRATION_DATE_TYPE is currently ordinal 4.
         */
        enum class RedirectionType {
            REDIRECTION_SEARCH_TYPE,
            REDIRECTION_SEARCH_IL_TYPE,
            REDIRECTION_CAR_DETAIL_TYPE,
            REDIRECTION_SEARCH_GLOBAL_PHASE_0_TYPE,
            MIGRATION_DATE_TYPE,
            TRIP_CUTOFF_DATE_IL_TYPE,
            OWNER_REDIRECTION_TYPE,
            OWNER_PRE_LAUNCH_INFO_TYPE,
            OWNER_GLOBAL_PRE_LAUNCH_INFO_TYPE,
            OWNER_GLOBAL_POST_LAUNCH_INFO_TYPE,
            GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE
        }

        private val TAG = RedirectionDialog::class.java.simpleName
        val tag: String
            get() = TAG

        /**
         * Chosen once, when the companion is initialised: the staging address for the internal
         * flavor and the production address otherwise.
         */
        private val WEB_URL = if (ReleaseFlags.IS_INTERNAL_FLAVOR)
            "https://en.staging-1.carshare-staging.example/search?from=na_search&referrer=utm_source%3Dna_app%26utm_campaign%3Dna_to_global"
        else
            "https://en.carshare.example/search?from=na_search&referrer=utm_source%3Dna_app%26utm_campaign%3Dna_to_global"

        /**
         * Passed with webUrl to Navigation.redirectToEu.
         */
        private val PACKAGE_NAME = "com.c4mprod.voiturelib"

        /**
         * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        private const val REDIRECTION_TYPE_KEY = "REDIRECTION_TYPE"
        private const val MIGRATION_DATE_KEY = "MIGRATION_DATE_KEY"

        val packageName: String
            get() = PACKAGE_NAME

        val webUrl: String
            get() = WEB_URL

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RedirectionDialog.
         */
        fun newInstance(redirectionType: RedirectionType, date: String?): RedirectionDialog {
            // Only the ordinal and the optional date go into the arguments. A null date leaves its
            // key absent, so the later Bundle.getString lookups return null and every
            // date-dependent text keeps what the layout gave it.
            return RedirectionDialog().apply {
                val bundle = Bundle().apply {
                    putInt(REDIRECTION_TYPE_KEY, redirectionType.ordinal)
                    date?.apply {
                        putString(MIGRATION_DATE_KEY, this)
                    }

                }
                arguments = bundle
            }
        }

        /**
         * Logs the call, then delegates to Navigation with the flavor-dependent web URL and the
         * package name. The main button's default handler calls it.
         */
        fun redirectToEu(context: Context) {
            AppLogger.log("redirectToEU")
            Navigation.redirectToEu(context, webUrl, packageName)
        }

        /**
         * Builds the instance and hands it to showDialogIfNotShown under TAG. The new instance is
         * returned whatever that call decides.
         */
        fun show(redirectionType: RedirectionType, fragmentManager: FragmentManager, date: String? = null): RedirectionDialog {
            return newInstance(redirectionType, date).apply {
                showDialogIfNotShown(fragmentManager, TAG)
            }
        }
    }

    /**
     * The same style wraps the inflater in onCreateView, so the dialog window and its content
     * share one theme.
     */
    override fun getTheme() = R.style.RedirectionBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating through a cloned inflater with this wrapper applies the redirection theme to
        // the layout even when the activity's theme differs.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.RedirectionBottomSheetDialogTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.fragment_redirection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before the branches below, because several branches call
        // setOnClickListener again and so replace the handlers bindViews installs.
        bindViews(view)
        // Set logo layouts, title and description
        arguments?.apply {
            // Indexes values() with the stored ordinal. A value outside the enum's range would
            // throw here.
            redirectionType = RedirectionType.values()[getInt(REDIRECTION_TYPE_KEY)]
            // Tracking always reports this search title id. Only the redirection_type property
            // tells the dialog types apart.
            val titleRes = R.string.redirection_dialog_title_search
            // Only the two IL types report "IL". For example, OWNER_REDIRECTION_TYPE reports "FL".
            val trigger = when (redirectionType) {
                RedirectionType.REDIRECTION_SEARCH_IL_TYPE, RedirectionType.TRIP_CUTOFF_DATE_IL_TYPE -> "IL"
                else -> "FL"
            }
            dialogTracker.trackViewed(
                titleRes,
                extraProperties = mapOf(
                    "redirection_type" to redirectionType.toString(),
                    "redirection_trigger" to trigger
                )
            )
            // Each branch decides which logo block is visible, the texts, the main button's label
            // and behaviour, and how the learn-more view behaves.
            when (redirectionType) {
                RedirectionType.REDIRECTION_SEARCH_TYPE,
                RedirectionType.REDIRECTION_SEARCH_IL_TYPE -> {
                    searchLogoLayout.show()
                    carDetailLogoLayout.hide()
                    redirectionPhaseOne.hide()
                    titleTextView.setText(R.string.redirection_dialog_title_search)
                    bodyTextView.setText(R.string.redirection_guest_dialog_body)
                    useGetAroundFloridaBtn.show()
                    // The IL search type reuses the search type's learn-more setup, so both open
                    // the same page.
                    setupLearnMore(RedirectionType.REDIRECTION_SEARCH_TYPE)
                }

                RedirectionType.REDIRECTION_CAR_DETAIL_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    titleTextView.setText(R.string.redirection_dialog_title_car_detail)
                    // The body text comes from the same guest resource as the search branch. Only
                    // the title and the logo block differ.
                    bodyTextView.text = getString(R.string.redirection_guest_dialog_body)
                    useGetAroundFloridaBtn.show()
                    setupLearnMore(RedirectionType.REDIRECTION_CAR_DETAIL_TYPE)
                }

                RedirectionType.OWNER_REDIRECTION_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    titleTextView.setText(R.string.redirection_dialog_title_host)
                    bodyTextView.text = getString(R.string.redirection_host_dialog_body)
                    useGetAroundFloridaBtn.show()
                    setupLearnMore(RedirectionType.OWNER_REDIRECTION_TYPE)
                }
                // This branch does not call setupLearnMore. The learn-more view is only restyled
                // with showAsLink.
                RedirectionType.TRIP_CUTOFF_DATE_IL_TYPE -> {
                    searchLogoLayout.show()
                    carDetailLogoLayout.hide()
                    redirectionPhaseOne.hide()
                    // Set migration date if we have it
                    getString(MIGRATION_DATE_KEY)?.run {
                        titleTextView.text = String.format(
                            requireActivity().getString(R.string.migration_trip_cutoff_title),
                            DateFormatter.formatMigrationDate(this, isTitle = false)
                        )
                        bodyTextView.text = String.format(
                            requireActivity().getString(R.string.migration_trip_cutoff_body),
                            DateFormatter.formatMigrationDate(this, isTitle = false)
                        )
                    }
                    useGetAroundFloridaBtn.show()
                    // Relabels the main button and replaces its redirect handler from bindViews
                    // with a plain dismiss, so no redirect action is tracked for this type.
                    useGetAroundFloridaBtn.setText(R.string.migration_confirm)
                    useGetAroundFloridaBtn.setOnClickListener { dismiss() }
                    learnMoreTextView.showAsLink()
                }

                // Hides the main button and turns the learn-more view into the confirm control,
                // which only dismisses.
                RedirectionType.MIGRATION_DATE_TYPE -> {
                    searchLogoLayout.show()
                    carDetailLogoLayout.hide()
                    redirectionPhaseOne.hide()
                    // Set migration date if we have it
                    getString(MIGRATION_DATE_KEY)?.run {
                        // The title formats the date with isTitle = true and the body with isTitle
                        // = false, so the two texts can show the date differently.
                        titleTextView.text = String.format(
                            requireActivity().getString(R.string.migration_dialog_title),
                            DateFormatter.formatMigrationDate(this, isTitle = true)
                        )
                        bodyTextView.text = String.format(
                            requireActivity().getString(R.string.migration_dialog_body),
                            DateFormatter.formatMigrationDate(this, isTitle = false)
                        )
                    }
                    useGetAroundFloridaBtn.hide()
                    learnMoreTextView.setText(R.string.migration_confirm)
                    learnMoreTextView.setOnClickListener { dismiss() }
                }

                RedirectionType.OWNER_PRE_LAUNCH_INFO_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    titleTextView.setText(R.string.redirection_dialog_title_host_prelaunch)
                    // Inside apply, this is the Bundle, so the key lookup reads the argument. The
                    // title is set even when no date exists, but the body is only filled when one
                    // does.
                    this.getString(MIGRATION_DATE_KEY)?.run {
                        this@RedirectionDialog.bodyTextView.text =
                            String.format(
                                getString(R.string.redirection_host_dialog_body_prelaunch),
                                DateFormatter.formatMigrationDate(this, isTitle = false)
                            )
                    }
                    useGetAroundFloridaBtn.show()
                    useGetAroundFloridaBtn.setText(R.string.migration_confirm)
                    useGetAroundFloridaBtn.setOnClickListener { dismiss() }
                    setupLearnMore(RedirectionType.OWNER_PRE_LAUNCH_INFO_TYPE)
                }

                // The only branch that hides both logo layouts and shows redirectionPhaseOne.
                RedirectionType.REDIRECTION_SEARCH_GLOBAL_PHASE_0_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.hide()
                    redirectionPhaseOne.show()
                    titleTextView.setText(R.string.redirection_dialog_golbal_title)
                    // Set global date if we have it
                    getString(MIGRATION_DATE_KEY)?.run {
                        // The formatted string is parsed as HTML, so markup in the body resource
                        // shows as styled text rather than literal tags.
                        bodyTextView.text = Html.fromHtml(
                            String.format(
                                requireActivity().getString(R.string.redirection_dialog_golbal_body),
                                DateFormatter.formatGlobalDate(this)
                            )
                        )
                    }
                    useGetAroundFloridaBtn.show()
                    useGetAroundFloridaBtn.setText(R.string.migration_confirm)
                    useGetAroundFloridaBtn.setOnClickListener { dismiss() }
                    learnMoreTextView.showAsLink()
                }

                RedirectionType.OWNER_GLOBAL_PRE_LAUNCH_INFO_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    // Bundle.getString takes only String keys, so this Int resource id resolves to
                    // the fragment's getString.
                    getAroundLegacyName.text = getString(R.string.getaround_legacy)
                    titleTextView.setText(R.string.redirection_dialog_title_pre_launch_host_global)
                    this.getString(MIGRATION_DATE_KEY)?.run {
                        this@RedirectionDialog.bodyTextView.text = String.format(
                            getString(R.string.redirection_global_host_pre_launch_dialog_body),
                            DateFormatter.formatMigrationDate(this, isTitle = false)
                        )
                    }
                    useGetAroundFloridaBtn.show()
                    useGetAroundFloridaBtn.setText(R.string.migration_confirm)
                    useGetAroundFloridaBtn.setOnClickListener { dismiss() }
                    setupLearnMore(RedirectionType.OWNER_GLOBAL_PRE_LAUNCH_INFO_TYPE)
                }

                RedirectionType.OWNER_GLOBAL_POST_LAUNCH_INFO_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    // Replaces both logo drawables set by the layout before changing the texts.
                    getAroundLegacyLogoImageView.setImageDrawable(
                        resources.getDrawable(R.drawable.getaround_gray_icon)
                    )
                    getAroundGlobalLogoImageView.setImageDrawable(
                        resources.getDrawable(R.drawable.ic_getaround_log)
                    )
                    getAroundLegacyName.text = getString(R.string.getaround_legacy)
                    titleTextView.setText(R.string.redirection_dialog_title_post_launch_host_global)
                    bodyTextView.text = getString(R.string.redirection_global_host_post_launch_dialog_body)
                    useGetAroundFloridaBtn.show()
                    setupLearnMore(RedirectionType.OWNER_GLOBAL_POST_LAUNCH_INFO_TYPE)
                }

                RedirectionType.GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE -> {
                    searchLogoLayout.hide()
                    carDetailLogoLayout.show()
                    redirectionPhaseOne.hide()
                    getAroundLegacyLogoImageView.setImageDrawable(
                        resources.getDrawable(R.drawable.getaround_gray_app_icon)
                    )
                    getAroundGlobalLogoImageView.setImageDrawable(
                        resources.getDrawable(R.drawable.ic_getaround_log)
                    )
                    getAroundLegacyName.text = getString(R.string.getaround_legacy_car_detail)
                    // Hides the app title view only for this guest type.
                    getaroundAppTitle.visibility = View.GONE
                    titleTextView.setText(R.string.redirection_dialog_title_post_launch_guest_global)
                    bodyTextView.text = getString(R.string.redirection_global_guest_post_launch_dialog_body)
                    useGetAroundFloridaBtn.show()

                    setupLearnMore(RedirectionType.GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE)
                }
            }
        }

        // Once the dialog window shows, the listener finds the Material bottom-sheet container and
        // sets its behaviour to expanded, so the sheet opens at full height. If the container is
        // not found, nothing changes.
        dialog?.setOnShowListener {
            val dialogTemp = dialog
            val bottomSheet = dialogTemp?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            bottomSheet?.run {
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(this)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Labels the learn-more view and wires its click for the given type. The guest global
     * post-launch type gets its own label and a rounded background. Every other type keeps the
     * layout's background.
     */
    private fun setupLearnMore(redirectionType: RedirectionType) = with(learnMoreTextView) {
        if (redirectionType == RedirectionType.GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE) {
            setText(R.string.redirection_whats_changing)
            background = this@RedirectionDialog.resources.getDrawable(R.drawable.rounded_light_gray_btn)
        } else {
            setText(R.string.learn_more)
        }

        // The owner and global types each open a fixed page through openWebUrl. Every other type
        // that reaches here (search, IL search as search, car detail) opens the guest page from
        // buildFlUrl.
        setOnClickListener {
            when (redirectionType) {
                RedirectionType.OWNER_REDIRECTION_TYPE -> {
                    val url = "https://legacy.www.carshare.example/community/faqs-migration-2023"
                    openWebUrl(url)
                }
                RedirectionType.OWNER_PRE_LAUNCH_INFO_TYPE -> {
                    val url = "https://legacy.www.carshare.example/community/faqs-migration-2023"
                    openWebUrl(url)
                }
                RedirectionType.OWNER_GLOBAL_PRE_LAUNCH_INFO_TYPE -> {
                    val url = "https://www.carshare.example/community/new-app-faq"
                    openWebUrl(url)
                }
                RedirectionType.OWNER_GLOBAL_POST_LAUNCH_INFO_TYPE -> {
                    val url = "https://fl.carshare.example/migration-2023"
                    openWebUrl(url)
                }
                RedirectionType.GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE -> {
                    val url = "https://fl.carshare.example/migration-2023"
                    openWebUrl(url)
                }
                else -> {
                    // With isHost = false, buildFlUrl returns the production or staging host
                    // followed by the migration path.
                    startActivity(
                        WebActivity.createIntent(
                            requireActivity(),
                            buildFlUrl(isHost = false)
                        )
                    )
                }
            }
        }
    }

    /**
     * Opens the page inside the app's WebActivity, using the hosting activity as context.
     * requireActivity throws if the fragment is detached.
     */
    private fun openWebUrl(url: String) {
        startActivity(
            WebActivity.createIntent(
                requireActivity(),
                url
            )
        )
    }

    /**
     * Records a dismissed action keyed by a string resource id. The close button passes 0 as its
     * id. The redirection type is added as an extra property.
     */
    private fun trackDialogAction(action: Int) {
        val titleRes = R.string.redirection_dialog_title_search
        dialogTracker.trackDismissedAction(
            titleId = titleRes,
            actionId = action,
            extraProperties = mapOf(
                "redirection_type" to redirectionType.toString()
            )
        )
    }

    /**
     * Joins the scheme, a host chosen by flavor, a slash, and either the dashboard path (host) or
     * the migration path (guest). For example, a production build with isHost = false yields the
     * production host followed by the migration path.
     */
    private fun buildFlUrl(isHost: Boolean): String {
        return StringBuilder("https://").also { sb ->
            if (ReleaseFlags.IS_INTERNAL_FLAVOR) {
                sb.append("fl.staging-1.carshare-staging.example")
            } else {
                sb.append("fl.carshare.example")
            }
            sb.append("/")

            if (isHost) {
                sb.append("dashboard/cars")
            } else {
                sb.append("migration-2023")
            }
        }.toString()
    }

    /**
     * Looks up every view used by onViewCreated and installs the default button handlers. It must
     * run before any type branch touches the views or replaces those handlers.
     */
    private fun bindViews(view: View) {
        searchLogoLayout = view.findViewById(R.id.searchLogoLayout)
        carDetailLogoLayout = view.findViewById(R.id.carDetailLogoLayout)
        redirectionPhaseOne = view.findViewById(R.id.redirectionPhaseOne)
        getAroundLegacyName = view.findViewById(R.id.getaround_legacy_name)
        getaroundAppTitle = view.findViewById(R.id.getaround_app_title)
        titleTextView = view.findViewById(R.id.titleTextView)
        bodyTextView = view.findViewById(R.id.bodyTextView)
        getAroundLegacyLogoImageView = view.findViewById(R.id.getAroundLegacyLogoImageView)
        getAroundGlobalLogoImageView = view.findViewById(R.id.getAroundGlobalLogoImageView)
        useGetAroundFloridaBtn = view.findViewById(R.id.useGetaroundFloridaBtn)
        // Default main-button action: track it, then redirect with the fragment's context.
        // Branches that set their own listener drop this behaviour.
        useGetAroundFloridaBtn.setOnClickListener {
            trackDialogAction(action = R.string.redirection_to_getaround_florida)
            redirectToEu(requireContext())
        }
        val closeBtn = view.findViewById<ImageView>(R.id.closeBtn)
        // Tracks the close action with id 0 and dismisses. For the car-detail type it also sends a
        // back press to the activity's dispatcher, so the screen under the dialog is handled as if
        // the user pressed back.
        closeBtn.setOnClickListener {
            trackDialogAction(action = 0)
            dismiss()
            if (redirectionType == RedirectionType.REDIRECTION_CAR_DETAIL_TYPE) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        learnMoreTextView = view.findViewById(R.id.learnMoreTextView)
    }
}
