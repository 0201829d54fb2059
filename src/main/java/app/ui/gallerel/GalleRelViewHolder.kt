/*
 * Fills one recycled list row from a Car: a click on the row passes that car to onCarAction,
 * Picasso loads the primary photo, and each text view is shown or hidden depending on whether its
 * car fields are present. Photo size and corner transformation are resolved once per holder and
 * reused on every bind, while the two feature flags are read again on each bind.
 */
package app.ui.gallerel

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.widget.RoundedCornersTransform
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import ui.binding.GalleRelItemBinding
import ext.hide
import ext.onClick
import ext.show
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import strings.sync.RemoteStringResources

class GalleRelViewHolder(private val binding: GalleRelItemBinding,
                         private val appStringsResourceManager: RemoteStringResources,
                         private val onCarAction: (Car) -> Unit,
                         private val launchDarklyManager: LaunchDarklyManager
) : RecyclerView.ViewHolder(binding.root) {

    private val context = itemView.context
    private val photoTransformation: Transformation = RoundedCornersTransform(itemView.resources.getDimensionPixelSize(R.dimen.default_photo_radius))
    /**
     * Pixel sizes come from dimension resources, so every car bound to this holder is resized to
     * the same bounds.
     */
    private val photoWidth = context.resources.getDimensionPixelSize(R.dimen.owner_car_adapter_photo_width)
    private val photoHeight = context.resources.getDimensionPixelSize(R.dimen.owner_car_adapter_photo_height)

    fun bind(car: Car) {

        binding.root.onClick { onCarAction(car) }
        val photo = car.primaryPhoto
        if (photo != null) {
            Picasso.get().load(photo)
                    .resize(photoWidth, photoHeight)
                    .transform(photoTransformation)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_car)
                    .into(binding.galleRelImage)
        } else {
            // A recycled holder may still have a load running for a previous car; cancelling it
            // stops that result from replacing the placeholder set next.
            Picasso.get().cancelRequest(binding.galleRelImage)
            binding.galleRelImage.setImageResource(R.drawable.placeholder_car)
        }

        // The line is shown only when all three fields are non-blank, since the format string
        // needs year, make and model together.
        if (car.year.isNullOrBlank() || car.make.isNullOrBlank() || car.model.isNullOrBlank()) {
            binding.textCarYearModel.hide()
        } else {
            binding.textCarYearModel.show()
            binding.textCarYearModel.text = context.getString(R.string.owner_car_year_make_model_format, car.year, car.make, car.model)
        }

        if (car.name.isNullOrBlank()) {
            binding.textCarName.hide()
        } else {
            val carName = SpannableStringBuilder(car.name)

            if (launchDarklyManager.isFlagEnabled(FeatureFlag.GUEST_REVIEWS_CAR_DETAILS)) {
                // Worked example: name "Civic" with rating 4 becomes "Civic (4.0 )", length 12, so
                // the span covers index 10, the space, and index 11 stays as the closing
                // parenthesis.
                car.feedbackRating?.starsRating?.let { rating ->
                    carName.append(" (").append(rating.toFloat().toString()).append(" )")
                    val d = itemView.resources.getDrawable(R.drawable.ic_star_round)
                    // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic
                    // size before the span is attached.
                    d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                    // The star icon takes the place of the space before the closing parenthesis
                    carName.setSpan(ImageSpan(d, ImageSpan.ALIGN_CENTER),
                                    carName.length - 2,
                                    carName.length - 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            binding.textCarName.text = carName
            binding.textCarName.show()
        }

        car.status?.let {
            binding.textCarStatus.show()
            binding.textCarStatus.applyStatus(it, appStringsResourceManager)
        } ?: binding.textCarStatus.hide()

        if (launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_ENABLE)) {
            // Only the first entry of uses feeds the label; a null labelId leaves the label's text
            // as it was set before.
            if(car.uses.isNullOrEmpty()) {
                binding.textCarShareStatus.hide()
            } else {
                binding.textCarShareStatus.show()
                car.uses?.get(0)?.labelId?.let {
                    binding.textCarShareStatus.applyLabel(it, appStringsResourceManager)
                }
            }
        }
    }
}
