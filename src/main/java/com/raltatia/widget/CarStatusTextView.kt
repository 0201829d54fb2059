/*
 * Displays either a car status or a car-use label as a coloured pill. The text comes from remote
 * strings, with a fallback to local resources. The background and text colour come from a style
 * picked for the value. The text appearance is set at construction, using the Context overload
 * below Android M and the newer overload from M on.
 */
package com.raltatia.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.network.swagger.model.extensions.ownerStringRes
import java.util.Locale
import app.common.CarUseLabels
import strings.sync.RemoteStringResources

/** A custom view for displaying the status of a cars */

class CarStatusTextView(context: Context, attributes: AttributeSet?, defStyleAttr : Int) : AppCompatTextView(context, attributes, defStyleAttr) {

  constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)
  init {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      setTextAppearance(context, R.style.TextAppearance_Getaround_Details)
    } else {
      setTextAppearance(R.style.TextAppearance_Getaround_Details)
    }
  }

  /**
   * Does nothing when carStatus.value is null. Otherwise the remote string for the label is used,
   * and the local ownerStringRes text is used when the label is blank or the lookup returns null.
   */
  fun applyStatus(carStatus: CarStatus, appStringsResourceManager: RemoteStringResources) {
    carStatus.value?.let {
      text = if (!carStatus.label.isNullOrBlank()) {
        appStringsResourceManager.getStringResourceByKey(carStatus.label!!) ?: context.getString(
          carStatus.ownerStringRes)
      } else {
        context.getString(carStatus.ownerStringRes)
      }
      // Matching is case-insensitive through uppercase(Locale.ROOT); for example, "active" maps to
      // POSITIVE. Any value not listed falls through to NEGATIVE.
      val labelStyle = when (it.uppercase(Locale.ROOT)) {
        "SCHEDULING", "LEAD", "ONBOARDING", "LAUNCHING" -> StatusStyle.NEUTRAL_POSITIVE
        "RESCUING", "LIMITED" -> StatusStyle.NEURAL_WARNING
        "ACTIVE" -> StatusStyle.POSITIVE
        else -> StatusStyle.NEGATIVE
      }
      background = ContextCompat.getDrawable(context, labelStyle.backgroundResId)
      setTextColor(ContextCompat.getColor(context, labelStyle.textColorId))
    }
  }

  fun applyLabel(labelId: String, appStringsResourceManager: RemoteStringResources) {
    // There is no local fallback here: the text is whatever the remote lookup returns for labelId.
    text = appStringsResourceManager.getStringResourceByKey(labelId)


    // The style comes from CarUseLabels rather than StatusStyle. It only needs backgroundResId and
    // textColorId.
    val labelStyle = CarUseLabels.toCarUseType(labelId)
    background = ContextCompat.getDrawable(context, labelStyle.backgroundResId)
    setTextColor(ContextCompat.getColor(context, labelStyle.textColorId))
  }

  /**
   * Pairs a pill background drawable with the text colour used on it.
   */
  enum class StatusStyle(
      @DrawableRes val backgroundResId: Int,
      @ColorRes val textColorId: Int
  ) {
    NEUTRAL_POSITIVE(R.drawable.bg_car_status_neutral_positive, R.color.system_blue),
    POSITIVE(R.drawable.bg_car_status_positive, R.color.system_green_dark),
    NEURAL_WARNING(R.drawable.bg_car_status_neutral_warning, R.color.brand_coral_base),
    NEGATIVE(R.drawable.bg_car_status_negative, R.color.system_red_dark)
  }
}
