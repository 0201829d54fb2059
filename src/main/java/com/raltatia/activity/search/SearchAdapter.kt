/*
 * Binds a list of SearchResult rows to recycled row views, showing a car photo, title, price,
 * distance and optional ratings. getView reuses a ViewHolder kept in each view's tag and passes it
 * the adapter-wide settings: the border transform, the ratings flag read at construction, and the
 * mutable showPricePerHour. Each ViewHolder loads the photo through Picasso, a
 * ProportionalImageView, or a HandlerImageTarget bound to a marker. populateLoading paints gray,
 * width-holding placeholders and starts the shimmer, and populate resets those same properties, so
 * a view can move between the loading and loaded states in either order.
 */
package com.raltatia.activity.search

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.common.FormatUtils
import ext.hide
import ext.setVisible
import ext.show
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BorderTransformation
import com.raltatia.widget.HandlerImageTarget
import com.raltatia.widget.ProportionalImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import featureflags.LaunchDarklyHolder
import com.google.android.gms.maps.model.Marker as ImageCallback

/**
 * showPricePerHour is read on every getView call, so changing it affects rows bound from then on.
 */
class SearchAdapter(
    context: Context,
    private val resource: Int,
    results: List<SearchResult>,
    private val marker: ImageCallback?,
    private val strain: String?,
    var showPricePerHour: Boolean = false
) : ArrayAdapter<SearchResult>(context, resource, results) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Assigned in the init block from the photo_border dimension, and handed to every populate
     * call as the Picasso transform.
     */
    private val borderTransform: BorderTransformation
    /**
     * Read once when the adapter is built, so a flag change afterwards does not reach this
     * adapter. launchDarklyManager is a getter with no backing field, so it can be used here even
     * though it is declared later.
     */
    private var showRatings: Boolean =
        launchDarklyManager.isFlagEnabled(FeatureFlag.SHOW_RATINGS_IN_SEARCH)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        if (convertView == null) {
            // Inflated with no parent, so the row does not pick up layout params from the list.
            view = inflater.inflate(resource, null)
        } else {
            view = convertView
        }
        // The holder lives in the view's tag, so findViewById runs once per inflated view and
        // later reuses skip it.
        var viewHolder = view.tag as ViewHolder?
        if (viewHolder == null) {
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        }
        val result = getItem(position)
        val context = context

        // The parent's item may be null here; the populate overload called here asserts that it is
        // not.
        viewHolder.populate(context, result, marker, strain, borderTransform, showRatings, showPricePerHour)
        return view
    }

    /**
     * Only carPhoto is required by the layout. Every other view is nullable, and each binding step
     * checks for null before touching it, so one holder works with leaner row layouts.
     */
    class ViewHolder(view: View) {
        private val carPhoto: ImageView = view.findViewById(R.id.car_photo)!!
        private val yearMakeModel: TextView? = view.findViewById(R.id.year_make_model)
        private val priceHourly: TextView? = view.findViewById(R.id.price_hourly)
        private val distance: TextView? = view.findViewById(R.id.distance)

        private val ratingBar: RatingBar? = view.findViewById(R.id.rating_bar)
        private val ratingText: TextView? = view.findViewById(R.id.rating_text)
        private val ratingCount: TextView? = view.findViewById(R.id.rating_count)

        private val shimmer: View? = view.findViewById(R.id.shimmer)
        /**
         * The sweep animation is loaded only when the layout has a shimmer view to run it on.
         */
        private val sweepAnimation: Animation? =
            if (shimmer != null) {
                AnimationUtils.loadAnimation(
                    view.context, R.anim.sweep
                )
            } else {
                null
            }

        /**
         * Returns true when the target already holds a bitmap for this url and shows it at once.
         * Otherwise it shows a gray fill, lets the target load the image for the marker, and
         * starts the Picasso request into that target.
         */
        private fun loadImage(picasso: Picasso, picassoRequest: RequestCreator, infoWindowBitmapTarget: HandlerImageTarget, url: String, marker: ImageCallback): Boolean {
            val bitmap = infoWindowBitmapTarget.bitmapFor(url)
            if (bitmap != null) {
                carPhoto.setImageBitmap(bitmap)
                return true
            } else {
                carPhoto.setImageResource(R.color.system_gray_light)
                infoWindowBitmapTarget.load(picasso, url, marker)
                picassoRequest.into(infoWindowBitmapTarget)
            }
            return false
        }

        /**
         * FIT_XY with a lighter gray background makes the placeholder car drawable fill the photo
         * slot.
         */
        private fun setCarPhotoPlaceholder() {
            carPhoto.setBackgroundResource(R.color.system_gray_lighter)
            carPhoto.scaleType = ImageView.ScaleType.FIT_XY
            carPhoto.setImageDrawable(ContextCompat.getDrawable(carPhoto.context, R.drawable.placeholder_car))
        }

        /**
         * Passes a null bitmap target, so rows bound through this overload never take the marker
         * branch of the full populate.
         */
        fun populate(
            context: Context,
            result: SearchResult?,
            marker: ImageCallback?,
            strain: String?,
            transform: Transformation,
            showRatings: Boolean,
            showPricePerHour: Boolean,
        ) {
            populate(context, result!!, marker, strain, null, transform, showRatings, showPricePerHour)
        }

        /**
         * Gray backgrounds plus minEms (2 for price, 5 for distance) give empty text views a
         * visible width while data loads. yearMakeModel, priceHourly and distance must all exist
         * in the layout.
         */
        fun populateLoading() {
            setCarPhotoPlaceholder()

            yearMakeModel!!.setBackgroundResource(R.color.system_gray_lighter)

            priceHourly!!.setBackgroundResource(R.color.system_gray_lighter)
            priceHourly.minEms = 2

            distance!!.setBackgroundResource(R.color.system_gray_lighter)
            distance.minEms = 5

            shimmer?.apply {
                visibility = View.VISIBLE
                startAnimation(sweepAnimation)
            }
        }

        /**
         * Undoes every change populateLoading makes (backgrounds, minEms, shimmer), so a recycled
         * loading view shows clean data.
         */
        fun populate(context: Context, result: SearchResult, marker: ImageCallback?, strain: String?, infoWindowBitmapTarget: HandlerImageTarget?, transform: Transformation, showRatings: Boolean, showPricePerHour: Boolean) {
            val photoWidth = context.resources.getDimensionPixelSize(R.dimen.search_result_photo_width)
            val photoHeight = context.resources.getDimensionPixelSize(R.dimen.search_result_photo_height)
            if (!TextUtils.isEmpty(result.car_photo_v2)) {
                carPhoto.scaleType = ImageView.ScaleType.FIT_XY
                setCarPhotoPlaceholder()

                val picasso = Picasso.get()
                // The URL asks for the photo at the row's photo dimensions in pixels.
                val url = ViewUtil.getResizedImageUrl(result.car_photo_v2, photoWidth, photoHeight)
                val request = picasso.load(url)
                    .placeholder(R.drawable.placeholder_car)
                    .error(R.drawable.placeholder_car)
                    .transform(transform)

                // The marker path is used only when both a bitmap target and a marker are given;
                // otherwise the image goes straight into carPhoto.
                if (infoWindowBitmapTarget == null || marker == null) {
                    // A ProportionalImageView gets the transform and raw URL and does its own
                    // loading, so the resized Picasso request built above is not used for it.
                    if (carPhoto is ProportionalImageView) {
                        carPhoto.setTransform(transform)
                        carPhoto.setImageUrl(result.car_photo_v2)
                    } else {
                        request.into(carPhoto)
                    }
                } else {
                    loadImage(picasso, request, infoWindowBitmapTarget, url, marker)
                }
            } else {
                // With no photo URL, the static placeholder is shown and no network request is
                // made.
                carPhoto.scaleType = ImageView.ScaleType.FIT_XY
                carPhoto.setImageResource(R.drawable.placeholder_car)
            }

            if (yearMakeModel != null) {
                yearMakeModel.setBackgroundResource(android.R.color.transparent)
                yearMakeModel.text = context.getString(R.string.year_make_model, result.year, result.make, result.model)
            }

            if (priceHourly != null) {
                @Suppress("MagicNumber")
                priceHourly.minEms = 0
                priceHourly.setBackgroundResource(android.R.color.transparent)

                if (showPricePerHour) {
                    if (result.price_hourly != null) {
                        priceHourly.show()
                        val hourlyPrice = FormatUtils.formatPrice(result.price_hourly!!)
                        // The span covers only the formatted price. For example, a price formatted
                        // to four characters is bolded over 0 to 4, and the per-hour suffix
                        // appended after it stays regular because SPAN_INCLUSIVE_EXCLUSIVE does
                        // not extend to text added at the end.
                        priceHourly.text = SpannableStringBuilder().apply {
                            val boldStartIndex = length
                            append(hourlyPrice)
                            setSpan(StyleSpan(Typeface.BOLD), boldStartIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            append(
                                context.getString(R.string.price_per_hour)
                            )
                        }
                    } else {
                        priceHourly.hide()
                    }
                } else {
                    // Visibility depends only on total_price, even when the flag below shows the
                    // subtotal instead.
                    if (result.total_price == null) {
                        priceHourly.visibility = View.GONE
                    } else {
                        // With progressive pricing disclosure enabled, the subtotal is shown in
                        // place of the total.
                        val price: Float = if (LaunchDarklyHolder.isProgressivePricingDisclosureEnabled()) {
                            result.subtotal_price!!
                        } else {
                            result.total_price!!
                        }
                        priceHourly.text = FormatUtils.formatPrice(price)
                        priceHourly.visibility = View.VISIBLE
                    }
                }
            }

            if (distance != null) {
                distance.minEms = 0
                distance.setBackgroundResource(android.R.color.transparent)
                distance.text = context.getString(R.string.distance_in_miles, result.distance)
            }

            updateRating(result, showRatings)

            // Ends the loading sweep started by populateLoading.
            shimmer?.apply {
                clearAnimation()
                visibility = View.GONE
            }
        }

        /**
         * When showRatings is false, this returns before touching the rating views, leaving their
         * visibility as the layout or an earlier bind set it.
         */
        fun updateRating(result: SearchResult, showRatings: Boolean) {
            if (!showRatings) {
                return
            }

            // Ratings are only shown for cars explicitly marked as not new
            val isVisible = if (result.is_new == false) {
                true
            } else {
                false
            }

            // A null is_new counts as not false, so the rating views are hidden too.
            ratingText?.setVisible(isVisible)
            ratingBar?.setVisible(isVisible)
            ratingCount?.setVisible(isVisible)

            // Hidden rows skip the text updates below.
            if (result.is_new != false) {
                return
            }

            result.stars_rating?.let {
                // A rating of 4 displays as "4.0", because the text comes from the float.
                val rating = it.toFloat()
                ratingText?.text = rating.toString()
            }

            result.rating_count?.let {
                val ratingsCount = it.toInt()
                ratingCount?.text = ratingCount?.context?.getString(R.string.car_rating_count, ratingsCount)
            }
        }
    }

    companion object {
        init {
            // Enable vector assets on older platform versions
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * This runs after the property initializers, and borderTransform is set here rather than where
     * it is declared.
     */
    init {
        borderTransform = BorderTransformation(
            context.resources.getDimension(R.dimen.photo_border)
        )
    }

    /**
     * Returns the shared instance on each access.
     */
    private val launchDarklyManager: LaunchDarklyManager
        get() = LaunchDarklyManager.instance
}
