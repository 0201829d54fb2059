/*
 * Shows the car status filter as an outlined Material button whose look switches between two
 * preset states. Construction themes the context with the outlined style, sets the corner radius
 * and icon padding, and calls setContent with no statuses, so the button starts in the EMPTY
 * state. Callers pass the current selection to setContent to refresh the stroke, background tint,
 * text colour, icon and label together.
 */
package com.raltatia.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarStatus
import com.google.android.material.button.MaterialButton
import androidx.appcompat.content.res.AppCompatResources

/**
 * defStyleRes is not passed to the superclass. It takes effect only through the
 * ContextThemeWrapper around the context.
 */
class CarStatusFilterButton @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle,
    defStyleRes: Int = R.style.Widget_Getaround_AppCompat_Button_Outlined
) : MaterialButton(ContextThemeWrapper(context, defStyleRes), attributes, defStyleAttr) {

  init {
    cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.owner_car_filter_button_corner)
    isAllCaps = false
    compoundDrawablePadding =
        context.resources.getDimensionPixelSize(R.dimen.owner_car_status_drawable_padding)
    setContent()
  }

  /**
   * Suppressed because supportBackgroundTintList is a restricted AppCompat API.
   */
  @SuppressLint("RestrictedApi")
  private fun setBackgroundColorTint(@ColorRes int: Int) {
    supportBackgroundTintList = AppCompatResources.getColorStateList(context, int)
  }

  /**
   * Each constant bundles every resource that setContent applies, so a state switch is a single
   * lookup.
   */
  enum class ContentState(
      @ColorRes val strokeColorResId: Int,
      @ColorRes val backgroundResId: Int,
      @ColorRes val textColorResId: Int,
      @DrawableRes val iconResId: Int,
      @ColorRes val iconColorResId: Int,
      @StringRes val textResId: Int
  ) {
    EMPTY(
        strokeColorResId = R.color.car_filter_button_stroke_no_content,
        backgroundResId = R.color.car_filter_button_no_content_bg,
        textColorResId = R.color.car_filter_button_no_content_text_color,
        iconResId = R.drawable.ic_down_triangle,
        iconColorResId = R.color.brand_indigo_base,
        textResId = R.string.owner_car_status_filter_button
    ),
    HAS_CONTENT(
        strokeColorResId = R.color.car_filter_button_stroke_with_content,
        backgroundResId = R.color.car_filter_button_with_content_bg,
        textColorResId = R.color.car_filter_button_with_content_text_color,
        iconResId = R.drawable.ic_down_triangle,
        iconColorResId = R.color.system_white,
        textResId = R.string.owner_car_status_filter_button_with_filters
    )
  }

  /**
   * A null list and an empty list both give EMPTY. Any non-empty list gives HAS_CONTENT, whatever
   * its contents.
   */
  fun setContent(carStatuses: List<CarStatus>? = null) {
    // Reapplied on every call, so the icon always sits after the text.
    setIconGravity(ICON_GRAVITY_TEXT_END)

    val contentState = when {
      carStatuses.isNullOrEmpty() -> ContentState.EMPTY
      else -> ContentState.HAS_CONTENT
    }

    strokeColor = AppCompatResources.getColorStateList(context, contentState.strokeColorResId)
    setBackgroundColorTint(contentState.backgroundResId)
    setTextColor(AppCompatResources.getColorStateList(context, contentState.textColorResId))
    setIconResource(contentState.iconResId)
    setIconTintResource(contentState.iconColorResId)
    text = when {
      carStatuses.isNullOrEmpty() -> context.getString(contentState.textResId)
      else -> context.getString(contentState.textResId, carStatuses.size.toString())
    }
  }
}
