/*
 * Shows a full-screen dialog for picking a trip duration and hands the pick back to the fragment
 * that opened it. newInstance stores the market in the arguments and records the target fragment
 * and request code; onViewCreated reads the market back, starts a view model search for it, and
 * fills a list with options built from a feature-flag JSON. Each state the view model emits is
 * written into the weekly option before the list is redrawn. Tapping an option that is not sold
 * out calls the target's onActivityResult with RESULT_OK and the option under "TRIP_TYPE", then
 * dismisses.
 */
package rideshare.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.GAViewModelFactory
import app.featureflags.FeatureFlag
import app.fendetia.UberPromptsProvider
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Market
import com.raltatia.rideshare.search.models.DurationPromptOption
import featureflags.LaunchDarklyHolder
import filters.TripType
import javax.inject.Inject

class RideshareSearchDurationPromptFragment : BaseDialogFragment() {

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory
    /**
     * Built on first access, which happens in onViewCreated, so viewModelFactory has to be
     * injected before then.
     */
    private val viewModel: RideshareSearchViewModel by lazy {
        val vmProvider = ViewModelProvider(this, viewModelFactory)
        vmProvider.get(RideshareSearchViewModel::class.java)
    }
    private var market: Market? = null
    private lateinit var durationPromptAdapter: DurationOptionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the full-screen style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_rideshare_seach_duration_prompt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener {
                dismiss()
            }
        }
        market = arguments?.getParcelable(ARG_MARKET)
        // Without a market the dialog closes at once and returns, so no search starts and
        // durationPromptAdapter is never initialized.
        if(market == null) {
            dismiss()
            return
        }
        viewModel.search(market!!)
        val durationOptions = buildDurationOptions()
        durationPromptAdapter = DurationOptionAdapter(durationOptions)
        val optionsRecyclerView = view.findViewById<RecyclerView>(R.id.duration_options_rv)
        optionsRecyclerView.layoutManager = LinearLayoutManager(optionsRecyclerView.context)
        optionsRecyclerView.adapter = durationPromptAdapter
        // Any state other than SOLD_OUT counts as selectable, including HEADER and a null option;
        // a sold-out tap leaves the dialog open.
        durationPromptAdapter.onItemClick = { _, durationPromptOption ->
            val isEnable = durationPromptOption?.state != DurationPromptOption.PromptState.SOLD_OUT
            if(isEnable){
                // With no target fragment nothing is delivered, yet the dialog still dismisses.
                targetFragment?.let {
                    val intent = Intent()
                    intent.putExtra(
                        "TRIP_TYPE",
                        durationPromptOption
                    )
                    it.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                }
                dismiss()
            }
        }
        // Each emitted state overwrites only the weekly option's state; for example SOLD_OUT makes
        // later weekly taps do nothing.
        viewModel.state.observe(this, { availabilityState ->
           val updated = durationOptions.updateAvailabilityState(
               availabilityState
           )
            durationPromptAdapter.options = (
                updated
            )
            // notifyDataSetChanged rebinds every row, since the adapter is given no per-item
            // change information.
            durationPromptAdapter.notifyDataSetChanged()
        })
    }

    /**
     * toMutableList copies only the list, so the same option objects are mutated and the caller's
     * durationOptions change too.
     */
    private fun ArrayList<DurationPromptOption>.updateAvailabilityState(
        availabilityState: DurationPromptOption.PromptState,
    ): List<DurationPromptOption> {
        val options = toMutableList()
        options.forEach {
            if(it.tripType == TripType.WEEKLY) {
                it.state = availabilityState
            }
        }
        return options
    }

    /**
     * Returns header, hourly, daily and weekly entries in that order, or an empty list when the
     * provider's values are null.
     */
    private fun buildDurationOptions(): ArrayList<DurationPromptOption> {
        val fendetiaPrompts = UberPromptsProvider(
            LaunchDarklyHolder.launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_PROMPT_PRICES)
        ).values
        val flexOptions = ArrayList<DurationPromptOption>()
        fendetiaPrompts?.apply {

            // The header entry has empty texts and HOURLY type; only its HEADER state sets it
            // apart, and updateAvailabilityState leaves it alone.
            val headerOption = DurationPromptOption(
                "","", "","", "", TripType.HOURLY, DurationPromptOption.PromptState.HEADER
            )
            flexOptions.add(headerOption)

            val hourlyOption = DurationPromptOption(
                getString(R.string.hourly),
                hourly.startingFrom,
                getString(R.string.forward_slash_hr),
                hourly.incentiveDisplayHead,
                hourly.incentiveDisplayBody,
                TripType.HOURLY,
                DurationPromptOption.PromptState.ENABLED
            )
            flexOptions.add(hourlyOption)

            val dailyOption = DurationPromptOption(
                getString(R.string.daily),
                daily.startingFrom,
                getString(R.string.forward_slash_day),
                daily.incentiveDisplayHead,
                daily.incentiveDisplayBody,
                TripType.DAILY,
                DurationPromptOption.PromptState.ENABLED
            )
            flexOptions.add(dailyOption)

            val weeklyOption = DurationPromptOption(
                getString(R.string.weekly),
                weekly.startingFrom,
                getString(R.string.forward_slash_wk),
                weekly.incentiveDisplayHead,
                weekly.incentiveDisplayBody,
                TripType.WEEKLY,
                DurationPromptOption.PromptState.ENABLED
            )
            flexOptions.add(weeklyOption)
        }
        return flexOptions
    }

    companion object {

        private val TAG = RideshareSearchDurationPromptFragment::class.java.simpleName
        fun getLogTag(): String {
            return TAG;
        }

        /**
         * Key shared by newInstance when writing the market and onViewCreated when reading it.
         */
        private const val ARG_MARKET = "weeklyMarket"

        fun newInstance(
            market: Market?,
            targetFragment: Fragment,
            requestCode: Int,
        ): RideshareSearchDurationPromptFragment {
            val fragment = RideshareSearchDurationPromptFragment()
            val args = Bundle()
            // A null market leaves the key absent, which makes onViewCreated dismiss straight
            // away.
            market?.let { args.putParcelable(ARG_MARKET, it) }
            fragment.arguments = args
            // The request code set here comes back as targetRequestCode when a result is sent.
            fragment.setTargetFragment(targetFragment, requestCode)
            return fragment
        }
    }
}
