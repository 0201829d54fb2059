/*
 * Holds one row of the car picker and fills it from a SmallCar: a round thumbnail loaded by
 * Picasso, plus name and year/make/model text.
 */
package com.raltatia.appwidget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.widget.CircleTransformation
import com.squareup.picasso.Picasso

class GalleRelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.car_image)
    lateinit var carImage: ImageView

    @BindView(R.id.car_info)
    lateinit var carInfo: TextView

    @BindView(R.id.car_name)
    lateinit var carName: TextView

    /**
     * Computed once per holder so every bind resizes to the same square size.
     */
    private val carImageSize = view.resources.getDimensionPixelSize(R.dimen.widget_configuration_car_image_size)
    private val circleTransform = CircleTransformation(
        view.context, R.color.white,
        R.dimen.car_image_circle_border_stroke, R.color.white, R.dimen.car_image_circle_border_stroke
    )

    init {
        ButterKnife.bind(this, view)
    }

    fun bind(car: SmallCar) {
        // Order matters here: the image is resized to a square and center-cropped before the
        // circle transform, so the circle is drawn on a square bitmap. The placeholder shows until
        // the load finishes.
        Picasso.get()
            .load(car.cdn_photo_url)
            .placeholder(R.drawable.widget_configuration_car_image_placeholder)
            .resize(carImageSize, carImageSize)
            .centerCrop()
            .transform(circleTransform)
            .into(carImage)
        carInfo.text = itemView.resources.getString(R.string.year_make_model, car.year, car.make, car.model)
        carName.text = itemView.resources.getString(R.string.car_name_template, car.car_name)
    }
}
