package com.raltatia.activity.search

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.feature.checkout.ui.CheckoutActivity
import com.raltatia.network.model.SearchResult
import app.common.StrainParser
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.google.android.gms.maps.model.Marker as ImageCallback
import com.google.android.gms.maps.GoogleMap

/**
 * This class manages the search results info windows
 */
public class InfoWindowContainer
/**
 * Every constructor parameter has a default, so Java callers and the layout inflater get the one-,
 * two- and three-argument overloads.
 */
@JvmOverloads
public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private var fragment: Fragment? = null
    private var map: GoogleMap? = null
    private var analyticsManager: AnalyticsManager? = null
    private var launchDarklyManager: LaunchDarklyManager? = null

    // These lateinit views and the adapter are set in onFinishInflate, so touches, layout and
    // marker clicks must not reach this view before inflation finishes.
    private lateinit var adapter: SearchAdapter
    private lateinit var infoWindow: View
    private lateinit var infoWindowList: ListView
    private var searchFilters: SearchFilters? = null
    private var marker: ImageCallback? = null
    private val results: MutableList<SearchResult> = ArrayList()
    private val hitRect = Rect()
    private var mapContainer: View? = null
    private var isInfoWindowVisible = false
    private var iconHeight = 0
    private var infoWindowBitmapRequested = false
    private var strain: String? = null
    private var market: String? = null
    private var showPricePerHour = false

    // Whether the current gesture is being dispatched to the info window.
    private var dispatchingToInfoWindow = false
    // Snapshot of the info window taken from its drawing cache on each access.
    public val infoWindowBitmap: Bitmap get() = Bitmap.createBitmap(infoWindow.getDrawingCache())

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // This is called when there is no InfoWindow, so get out of the way.
        if (marker == null) {
            return super.dispatchTouchEvent(event)
        }
        var dispatchEvent = event
        // Is there an active info window? If not, handle all touches.
        if (infoWindow.visibility == View.VISIBLE) {
            infoWindow.getHitRect(hitRect)
            val x = event.x.toInt()
            val y = event.y.toInt()
            // If this is a DOWN event and it's in the InfoWindow, start
            // dispatching.
            if (hitRect.contains(x, y) && event.action == MotionEvent.ACTION_DOWN) {
                dispatchingToInfoWindow = true
            }
            if (dispatchingToInfoWindow) {
                // Adjust the event's coords to be relative to the info window.
                dispatchEvent = event.apply {
                    setLocation((x - infoWindow.left).toFloat(), (y - infoWindow.top).toFloat())
                }
                infoWindow.dispatchTouchEvent(dispatchEvent)
                // Once the gesture is finished, we are no longer dispatching to
                // the info window.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    dispatchingToInfoWindow = false
                }
                marker?.showInfoWindow()
                // While routing, the map never sees the gesture.
                return true
            }
        }
        // If we're not dispatching to an InfoWindow, handle ACTION_DOWN by
        // hiding the bubble, handle UP/CANCEL by showing the bubble,
        // and dispatch all events to the map fragment.
        mapContainer?.dispatchTouchEvent(dispatchEvent)
        // DOWN hides the window. UP and CANCEL only set the flag, and the next onLayout makes the
        // window visible again.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                marker?.showInfoWindow()
                isInfoWindowVisible = false
                infoWindow.visibility = View.INVISIBLE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isInfoWindowVisible = true
        }
        // Every event is reported as handled, even after the map container got it.
        return true
    }

    public fun enableShowPricePerHour(showPricePerHour: Boolean) {
        this.showPricePerHour = showPricePerHour
    }

    public fun hide() {
        marker?.hideInfoWindow()
        marker = null
        isInfoWindowVisible = false
        infoWindow.visibility = View.INVISIBLE
    }

    public fun init(
        fragment: Fragment,
        map: GoogleMap,
        analyticsManager: AnalyticsManager,
        launchDarklyManager: LaunchDarklyManager,
    ) {
        this.fragment = fragment
        this.map = map
        this.analyticsManager = analyticsManager
        this.launchDarklyManager = launchDarklyManager
    }

    // This lays the window out again so it follows the pin as the camera moves.
    public fun onCameraChange() {
        if (marker == null) {
            return
        }
        requestLayout()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        iconHeight = context.resources.getDimensionPixelSize(R.dimen.search_map_pin_height)
        infoWindow = this.findViewById(R.id.info_window)!!
        // This must be on before infoWindowBitmap is first read, or getDrawingCache has nothing to
        // copy.
        infoWindow.isDrawingCacheEnabled = true
        infoWindowList = this.findViewById(R.id.info_window_list)!!
        adapter = SearchAdapter(
            context,
            R.layout.search_info_window_item,
            results,
            null,
            strain,
            showPricePerHour,
        )
        infoWindowList.adapter = adapter
        infoWindowList.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val f: Fragment? = fragment
            val filters: SearchFilters? = searchFilters
            // A click does nothing until init and setSearchFilter have both run.
            if (f != null && filters != null) {
                hide()
                val result = parent.getItemAtPosition(position) as SearchResult
                if (launchDarklyManager?.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT) == true) {
                    val strain = strain
                    // pickup and dropoff must be set on this path, or the click throws.
                    val pickup = filters.pickup!!
                    val dropOff = filters.dropoff!!
                    val intent = CheckoutActivity.searchCheckoutIntentWithTimes(
                        context, result,
                        pickup, dropOff,
                        strain?.let { StrainParser.parse(it) } ?: "CARSHARE",
                    )
                    f.startActivity(intent)
                } else {
                    val mgr = analyticsManager
                    // The car profile path needs init to have been called. Without
                    // analyticsManager the click only hides the window.
                    if (mgr != null) {
                        f.startActivity(
                            CarProfileActivity.createIntent(
                                f.requireContext(),
                                result,
                                strain,
                                null,
                                filters.pickup,
                                filters.dropoff,
                                market,
                                mgr,
                            ),
                        )
                    }
                }
            }
        }
        mapContainer = findViewById(R.id.map_fragment_container)
    }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Without a marker, use the default layout.
        if (marker == null) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        val width = infoWindow.measuredWidth
        val height = infoWindow.measuredHeight
        val map: GoogleMap? = map
        val marker: ImageCallback? = marker
        if (map != null && marker != null) {
            val point = map.projection.toScreenLocation(marker.position)
            // This centres the window over the pin and puts its bottom edge half an icon above the
            // point. Example: point (500, 800), width 300, height 200 and iconHeight 60 give x =
            // 350 and y = 570.
            var x = point.x - width / 2
            var y = point.y - iconHeight / 2 - height
            if (infoWindowBitmapRequested) {
                // Place the info window offscreen while a bitmap snapshot is requested.
                x = -right
                y = -bottom
            }
            infoWindow.layout(x, y, x + width, y + height)
        }
        infoWindow.visibility = if (isInfoWindowVisible) View.VISIBLE else View.INVISIBLE
        // The offscreen pass is done: clear the request and lay out again at the
        // real position.
        if (infoWindowBitmapRequested) {
            infoWindowBitmapRequested = false
            // This forces a second pass that places the window at the pin.
            requestLayout()
            marker?.showInfoWindow()
        }
    }

    // Unlike hide, this does not deselect the marker.
    public fun onMapClick() {
        marker = null
        isInfoWindowVisible = false
        infoWindow.visibility = View.INVISIBLE
    }

    public fun onMarkerClick(marker: ImageCallback, searchResults: List<SearchResult>): Boolean {
        // Returning false for a marker without result indices (the search location pin) or the
        // current marker leaves the click unhandled.
        if (TextUtils.isEmpty(marker.snippet)) {
            return false
        }
        if (this.marker?.snippet == marker.snippet) {
            return false
        }
        infoWindowBitmapRequested = true
        adapter.showPricePerHour = showPricePerHour
        val indices = getSearchResultIndices(marker)
        if (indices != null) {
            // Only a marker with several indices opens the list. A single-index marker clears the
            // current marker but still handles the click.
            if (indices.size > 1) {
                this.marker = marker
                this.results.clear()
                for (index in indices) {
                    this.results.add(searchResults[index])
                }
                adapter.notifyDataSetChanged()
                // This scrolls the list back to its first row for each new marker.
                infoWindowList.setSelection(0)
                isInfoWindowVisible = true
            } else {
                this.marker = null
            }
        }
        return true
    }

    public fun setMarket(market: String?) {
        this.market = market
    }

    public fun setSearchFilter(searchFilters: SearchFilters) {
        this.searchFilters = searchFilters
    }

    public fun setStrain(strain: String) {
        this.strain = strain
    }

    public companion object {
        /**
         * The snippet is a comma-separated list of positions in the searchResults list. Example:
         * "3,7,12," gives [3, 7, 12] because trailing empty parts are dropped. A part that is not
         * an integer makes toInt throw.
         */
        public fun getSearchResultIndices(marker: ImageCallback): IntArray? {
            val snippet = marker.snippet
            if (TextUtils.isEmpty(snippet)) {
                return null
            }
            return snippet?.split(",".toRegex())
                ?.dropLastWhile { it.isEmpty() }
                ?.map { it.toInt() }
                ?.toIntArray()
        }
    }
}
