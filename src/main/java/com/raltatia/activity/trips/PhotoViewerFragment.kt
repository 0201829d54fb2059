/*
 * Shows a car's photos in a swipeable pager, reading the photo list, start position and car id
 * from the host activity's intent. The inner adapter turns the comma-separated URL extra into one
 * Picasso-loaded ImageView per page, and tapping an image backs out of the activity. A depth-style
 * transformer animates swipes, and each newly selected page is reported to car instrumentation
 * with its URL and index.
 */
package com.raltatia.activity.trips

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.ProductsImageAnalyticsData
import com.raltatia.activity.search.CarInstrumentation
import com.raltatia.android.R
import com.squareup.picasso.Picasso
import javax.inject.Inject

class PhotoViewerFragment : PhotoViewerFragmentHiltBase() {

    @Inject
    lateinit var carInstrumentation: CarInstrumentation

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_photo_viewer, container, false)
        val viewPager = view.findViewById<View>(R.id.view_pager) as ViewPager
        val adapter = ImagePagerAdapter()
        viewPager.adapter = adapter
        viewPager.setPageTransformer(true, DepthPageTransformer())
        val position = activity!!.intent.getIntExtra("position", 0)
        val carId = activity!!.intent.getStringExtra("carId")
        // The start page is set before the listener is added, so only later selections are
        // tracked.
        viewPager.currentItem = position
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                val analyticsData = ProductsImageAnalyticsData(
                    getaroundConnector.userId,
                    carId,
                    adapter.getUrls()[i],
                    i,
                    false
                )
                carInstrumentation.trackProductImageViewed(analyticsData)
            }
        })
        return view
    }

    private inner class ImagePagerAdapter() : PagerAdapter() {

        /**
         * Kotlin's split keeps trailing empty strings, so they are dropped here: "a,b," gives [a,
         * b]. An inner empty entry, as in "a,,b", stays and shows the placeholder. A missing extra
         * gives no pages.
         */
        private val urls =
            activity!!.intent.getStringExtra("photoUrls")?.split(Regex(","))
                ?.dropLastWhile { it.isEmpty() }?.toTypedArray() ?: arrayOf()

        private fun goBack(fragment: PhotoViewerFragment, view: View) {
            fragment.activity!!.onBackPressed()
        }

        fun getUrls(): Array<String> {
            return urls
        }

        override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
            container.removeView(obj as ImageView)
        }

        override fun getCount(): Int {
            return urls.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(activity)
            view.scaleType = ImageView.ScaleType.CENTER
            if (TextUtils.isEmpty(urls[position])) {
                view.setImageResource(R.drawable.car_photo_placeholder)
            } else {
                Picasso.get().load(urls[position]).placeholder(R.drawable.car_placeholder_icon)
                    .noFade().fit().centerInside().into(view)
            }
            val fragment = this@PhotoViewerFragment
            view.setOnClickListener { goBack(fragment, it) }
            // Each page's ImageView is itself the key object returned to the pager. That is why
            // isViewFromObject compares identity and destroyItem casts the object back to remove
            // it.
            container.addView(view, 0)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    inner class DepthPageTransformer : ViewPager.PageTransformer {

        /**
         * f is the page's offset from centre. From -1 to 0 the page is unchanged, and beyond ±1 it
         * is hidden. Pages to the right fade and shrink while shifted back, so they seem to sit
         * behind. For f = 0.5: alpha 0.5, translationX half the width leftward, scale 0.75 + 0.5 ×
         * 0.25 = 0.875.
         */
        override fun transformPage(view: View, f: Float) {
            val viewWidth = view.width
            if (f < -1f) {
                view.alpha = 0f
            } else if (f <= 0f) {
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            } else if (f <= 1f) {
                view.alpha = 1 - f
                view.translationX = viewWidth * -f
                val scale = 0.75f + (1 - Math.abs(f)) * 0.25f
                view.scaleX = scale
                view.scaleY = scale
            } else {
                view.alpha = 0f
            }
        }
    }

    companion object
}
