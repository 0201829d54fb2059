/*
 * Runs a pickup location search screen, where typing in a text field either sends a trimmed query
 * to the place-selection delegate or shows recent locations. Results arrive through
 * showSearchResults and are listed by an adapter with four row types. Tapping a row goes to a
 * delegate, or for a cached place sets the location straight on the activity-scoped view model.
 * Location-permission events from the view model's event flow lead to a rationale dialog, a system
 * permission request or a location-enable dialog, and a granted permission starts a
 * current-location search. The three delegates exist only after onViewCreated, so the text watcher
 * and row clicks depend on that order.
 */
package com.raltatia.feature.search

import timber.log.Timber
import android.Manifest
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.isLifecycleAtLeast
import app.ext.showLocationEnableDialog
import app.ext.showLocationPermissionDialog
import app.filters.PermissionSource
import com.raltatia.android.R
import com.segment.analytics.internal.Utils
import evtevel.libraries.platform.sdk.models.PickUpLocation
import addresses.CachedPlace as RecentLocation

class PickupLocationSearchFragment : PickupLocationSearchBaseFragment(R.layout.fragment_pickup_location_search) {
  /**
   * PlaceSearch and CachedLocation are plain classes, so two instances are equal only if they are
   * the same object. CurrentLocation and PlacesLogo are singletons, so each appears at most once
   * in the adapter's set.
   */
  sealed class DataType {
    class PlaceSearch(val address: String) : DataType()
    object CurrentLocation : DataType()
    object PlacesLogo : DataType()
    class CachedLocation(val cache: RecentLocation) : DataType()
  }

  /**
   * Assigned in onViewCreated, and a new delegate replaces the old one for each new view; any read
   * before the first view exists throws UninitializedPropertyAccessException.
   */
  private lateinit var recentsDelegate: RecentsDelegate
  private lateinit var currentLocationDelegate: CurrentLocationSelectionDelegate
  private lateinit var placeSelectionDelegate: PlaceSelectionDelegate
  /**
   * Both view models are scoped to the host activity, so they outlive this fragment's view and are
   * shared with the activity.
   */
  private val viewModel: PickupLocationSearchViewModel by activityViewModels()
  private val activityViewModel: PickupLocationSearchActivity.PickupLocationHolderViewModel by activityViewModels()

  private lateinit var viewAdapter: SearchResultsAdapter

  /**
   * Registered as a field initializer so the launcher exists before the fragment is created, as
   * the Activity Result API requires.
   */
  private val locationPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
      onLocationPermissionResult(isGranted)
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Collection is tied to the fragment's lifecycle, not the view's, and is cancelled when the
    // fragment is destroyed.
    lifecycleScope.launchWhenCreated {
      viewModel.eventFlow.collect {
        when (it) {
          PermissionSource.NATIVE_PERMISSION -> {
            // When a rationale is due, the explanatory dialog is shown instead of launching the
            // system prompt.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
              requireContext().showLocationPermissionDialog(true)
            } else {
              locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
          }
          PermissionSource.GLOBAL_SETTINGS -> {
            requireContext().showLocationEnableDialog(true)
          }
          else -> {
          }
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    recentsDelegate = RecentsDelegate(this, viewModel)
    // Each delegate observes the view lifecycle, so it follows view creation and destruction
    // rather than the fragment's.
    viewLifecycleOwner.lifecycle.addObserver(recentsDelegate)

    currentLocationDelegate = CurrentLocationSelectionDelegate(this, viewModel)
    viewLifecycleOwner.lifecycle.addObserver(currentLocationDelegate)

    placeSelectionDelegate = PlaceSelectionDelegate(this, viewModel)
    viewLifecycleOwner.lifecycle.addObserver(placeSelectionDelegate)

    val editText = view.findViewById<EditText>(R.id.et_search_query)
    val clearButton = view.findViewById<ImageView>(R.id.clearSearch)
    val backButton = view.findViewById<ImageView>(R.id.backKey)
    viewAdapter = SearchResultsAdapter()
    view.findViewById<RecyclerView>(R.id.pickup_locations_listview)!!.apply {
      adapter = viewAdapter
      layoutManager = LinearLayoutManager(requireContext())
      addItemDecoration(
        SearchDividerDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.divider_horizontal)!!)
      )
    }

    clearButton!!.setOnClickListener { onClearSearchClicked(editText, this, it) }
    backButton!!.setOnClickListener { onBackClicked(this, it) }

    editText!!.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(string: CharSequence, start: Int, before: Int, count: Int) {
        // Whitespace-only text counts as empty: "   " shows recents, while "  Main St " is sent as
        // "Main St". INVISIBLE keeps the clear button's layout space, so the field does not shift.
        if (string.isNotBlank()) {
          clearButton!!.visibility = View.VISIBLE
          placeSelectionDelegate.onQueryChanged(string.toString().trim())
        } else {
          clearButton!!.visibility = View.INVISIBLE
          recentsDelegate.showRecents()
        }
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable) {
      }
    })
    // Recents are shown once at start, before any text has been typed.
    recentsDelegate.showRecents()
  }

  private fun hideKeyboard() {
    // Does nothing when no view in the activity has focus.
    val view: View? = requireActivity().currentFocus
    if (view != null) {
      val imm = Utils.getSystemService<Any>(
        requireContext(), Context.INPUT_METHOD_SERVICE
      ) as InputMethodManager
      imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
  }

  private fun onClearSearchClicked(editText: EditText, fragment: PickupLocationSearchFragment, v: View) {
    // Setting null text fires the watcher's blank branch, which also hides the clear button.
    editText.setText(null)
    fragment.recentsDelegate.showRecents()
  }

  private fun onBackClicked(fragment: PickupLocationSearchFragment, v: View) {
    // The keyboard is hidden first so it does not stay open after the screen goes back.
    fragment.hideKeyboard()
    fragment.requireActivity().onBackPressed()
  }

  private fun onLocationPermissionResult(isGranted: Boolean) {
    Timber
      .tag("SearchRPM")
      .d("PickupLocationSearchFragment requestLocationPermission result $isGranted")
    // Ignore results that arrive while the fragment is not at least started
    if (!isLifecycleAtLeast(Lifecycle.State.STARTED)) return

    if (isGranted) {
      viewModel.searchByCurrentLocation()
    } else {
      // After a denial, a false rationale flag usually means the system will not prompt again, so
      // the dialog is the remaining route.
      if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
        requireContext().showLocationPermissionDialog(true)
      }
    }
  }

  fun selectPickupLocation(location: PickUpLocation) {
    // Cached rows call this directly and bypass the delegates.
    activityViewModel.setLocation(location)
  }

  fun showSearchResults(data: List<DataType>) {
    // Replaces the whole list rather than appending to it.
    viewAdapter.setSearchResults(data)
  }

  inner class SearchDividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      // The margin is looked up on every draw, and each divider spans from margin to width minus
      // margin.
      val margin = resources.getDimensionPixelOffset(R.dimen.margin_screen)
      val right = parent.width - margin
      // The last two children get no divider
      for (i in 0..parent.childCount - 3) {
        val child = parent.getChildAt(i)
        val params = child.layoutParams as RecyclerView.LayoutParams
        // Each divider starts below the child's bottom margin and is as tall as the drawable's
        // intrinsic height.
        val top: Int = child.bottom + params.bottomMargin
        val bottom: Int = top + divider.intrinsicHeight
        divider.setBounds(margin, top, right, bottom)
        divider.draw(canvas)
      }
    }
  }

  inner class SearchResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val currentLocationViewType = 1
    private val placesLogoViewType = 2
    private val placeSearchViewType = 3
    private val cachedLocationViewType = 4

    /**
     * Keeps insertion order and drops entries that are equal. For example, [CurrentLocation,
     * PlaceSearch("A"), CurrentLocation] gives two rows. Positions are resolved with elementAt,
     * which walks the set from its start.
     */
    private var searchResults = LinkedHashSet<DataType>()

    fun setSearchResults(data: List<DataType>) {
      searchResults.run {
        clear()
        addAll(data)
      }
      // Rebinds every row, because no finer change information is kept.
      notifyDataSetChanged()
    }

    override fun getItemCount(): Int = searchResults.size

    /**
     * The when is exhaustive over the sealed class, so adding a DataType subtype forces a new view
     * type here.
     */
    override fun getItemViewType(position: Int) =
      when (searchResults.elementAt(position)) {
        is DataType.CurrentLocation -> currentLocationViewType
        is DataType.PlacesLogo -> placesLogoViewType
        is DataType.PlaceSearch -> placeSearchViewType
        is DataType.CachedLocation -> cachedLocationViewType
      }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (getItemViewType(position)) {
        // Current-location and logo rows carry no data to bind; the current-location click is set
        // up in its holder's init.
        currentLocationViewType, placesLogoViewType -> return
        cachedLocationViewType ->
          (holder as CachedLocationViewHolder).bind(searchResults.elementAt(position) as DataType.CachedLocation)
        else ->
          (holder as PlaceSearchViewHolder).bind((searchResults.elementAt(position) as DataType.PlaceSearch))
      }
    }

    /**
     * The place-search and cached rows share one layout but use separate view types, so a recycled
     * holder is never cast to the wrong class. Their layout root must be a TextView, or the cast
     * fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      when (viewType) {
        currentLocationViewType -> CurrentLocationViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_current_location, parent, false) as TextView
        )

        placesLogoViewType -> PlacesLogoViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.item_places_logo, parent, false)
        )

        placeSearchViewType -> PlaceSearchViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pickup_location, parent, false) as TextView
        )

        cachedLocationViewType -> CachedLocationViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pickup_location, parent, false) as TextView
        )

        else -> throw IllegalArgumentException("Unknown View type")
      }
  }

  inner class CurrentLocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
      // The listener is set once, since this row's action does not depend on any bound data.
      itemView.setOnClickListener { onCurrentLocationClicked(this@PickupLocationSearchFragment, it) }
    }

    private fun onCurrentLocationClicked(fragment: PickupLocationSearchFragment, v: View) {
      fragment.currentLocationDelegate.useCurrentLocation()
    }
  }

  inner class PlaceSearchViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
    fun bind(data: DataType.PlaceSearch) {
      textView.text = data.address
      // The listener is reset on each bind, so a recycled row acts on its current address.
      itemView.setOnClickListener { onPlaceClicked(this@PickupLocationSearchFragment, data, it) }
    }

    private fun onPlaceClicked(fragment: PickupLocationSearchFragment, data: DataType.PlaceSearch, v: View) {
      fragment.placeSelectionDelegate.onAddressSelected(data.address)
    }
  }

  inner class CachedLocationViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
    fun bind(data: DataType.CachedLocation) {
      textView.text = data.cache.address
      itemView.setOnClickListener { onCachedLocationClicked(this@PickupLocationSearchFragment, data, it) }
    }

    private fun onCachedLocationClicked(fragment: PickupLocationSearchFragment, data: DataType.CachedLocation, v: View) {
      val cache = data.cache
      // Builds the pickup location from the cached address and coordinates and selects it
      // directly.
      fragment.selectPickupLocation(PickUpLocation(cache.address, cache.coordinates))
    }
  }

  /**
   * Only displays the inflated logo layout and has no click behavior.
   */
  inner class PlacesLogoViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
