/*
 * Shows the car's photo, its make and model, and its name at the top of the ratings breakdown. The
 * view model is kept in this fragment's store. Its factory takes the CarViewModel from the
 * activity's store, built with the injected factory, so the header reflects the activity's car.
 * Once the view exists, each viewData emission rebinds the photo and both text views.
 */
package com.raltatia.feature.rating.breakdown.header

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.squareup.picasso.Picasso
import app.di.GAViewModelFactory
import app.ext.FragmentViewModelStoreProvider
import javax.inject.Inject
import com.raltatia.android.R.id as ViewIds

/*
    Each of these micro-screen classes reads one value from the car view model and displays it in the UI.
 */
class CarRatingsBreakdownHeaderFragment :
    Hilt_CarRatingsBreakdownHeaderFragment(R.layout.fragment_car_ratings_breakdown_header)
{
    /**
     * The factoryProducer lambda reads this, so it must be injected before viewModel is first
     * accessed in onViewCreated.
     */
    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    // Backed by the activity-scoped car view model.
    private val viewModel: BreakdownHeaderViewModel by createViewModelLazy(
        BreakdownHeaderViewModel::class,
        FragmentViewModelStoreProvider(this),
        factoryProducer = {
            BreakdownHeaderViewModel.create(ViewModelProvider(requireActivity().viewModelStore, viewModelFactory))
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // requireView calls in bindViewData only run while a view exists.
        viewModel.viewData.observe(viewLifecycleOwner) {
            bindViewData(it)
        }
    }

    private fun bindViewData(viewData: BreakdownHeaderViewModel.ViewData) {
        loadPhoto(viewData.photo)
        requireView().findViewById<TextView>(ViewIds.resIdMakeModel)!!.text = viewData.makeModel
        requireView().findViewById<TextView>(ViewIds.resIdName)!!.text = viewData.name
    }

    private fun loadPhoto(photo: String?) {
        // With no photo URL, the placeholder drawable is set directly and no network load is
        // started.
        if (photo.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(ViewIds.resIdCarPhoto)!!.setImageResource(R.drawable.car_photo_placeholder)
        } else {
            // The dimension is truncated to whole pixels and passed as both width and height, so
            // the resize helper is asked for a square image.
            val avatarSize = resources.getDimension(R.dimen.trip_review_avatar_size).toInt()

            val image = requireView().findViewById<ImageView>(ViewIds.resIdCarAvatar)
            // Clipping to the outline lets the view's outline shape trim the loaded bitmap.
            image!!.setClipToOutline(true)
            // Picasso scales the image to the view's bounds and center-crops it, showing the
            // placeholder until the load finishes.
            Picasso.get()
                .load(ViewUtil.getResizedImageUrl(photo, avatarSize, avatarSize))
                .fit()
                .centerCrop()
                .placeholder(R.drawable.car_photo_placeholder)
                .into(image)
        }
    }

}
